package com.ibm.ive.examples.simulations.hanoi;

/**
 * The Towers of Hanoi: all disks start on the first post and are moved, one at a time and never a
 * larger disk onto a smaller one, to the third post. This class reports each move as a line of
 * text; subclasses (AnsiHanoi) override the report methods to draw the posts instead.
 */
public class Hanoi {

	private int numberOfDisks;
	private Post[] posts;

	public Hanoi(int n) {
		numberOfDisks = n;
		posts = new Post[3];
		for (int i = 0; i < posts.length; i++) {
			// Every post is given room for all n disks, as any of them may hold the whole stack.
			posts[i] = new Post(i + 1, n);
		}
		// the largest disk (size n-1) goes at the bottom
		for (int size = n - 1; size >= 0; size--) {
			posts[0].push(new Disk(size));
		}
	}

	public int getNumberOfDisks() {
		return numberOfDisks;
	}

	public Post[] getPosts() {
		return posts;
	}

	/**
	 * Moves count disks from source to destination, using spare as the intermediate post.
	 */
	private void move(int count, Post source, Post destination, Post spare) {
		// Makes 2^count - 1 moves, e.g. seven for three disks.
		if (count == 0)
			return;
		// The count-1 disks above are first parked on spare, so the bottom one of this group is
		// free to move; afterwards they are moved back onto it.
		move(count - 1, source, spare, destination);
		destination.push(source.pop());
		reportMove(source, destination);
		move(count - 1, spare, destination, source);
	}

	/**
	 * Called after the top disk of source has been put on destination.
	 */
	protected void reportMove(Post source, Post destination) {
		// The top of destination is the disk just moved, so this must be called after the push.
		Disk disk = destination.getDisks()[destination.getNumberOfDisks() - 1];
		System.out.println(
			"Move disk "
				+ (disk.getSize() + 1)
				+ " from post "
				+ source.getNumber()
				+ " to post "
				+ destination.getNumber());
	}

	protected void reportStart() {
		System.out.println(
			"Moving " + numberOfDisks + " disks from post 1 to post 3");
	}

	public void solve() {
		reportStart();
		move(numberOfDisks, posts[0], posts[2], posts[1]);
	}
}
