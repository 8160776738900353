package com.ibm.ive.examples.misc.minidb.btree;

/**
 * The root index block of the tree; it never moves, so splitting it pushes its contents down into
 * two new children and keeps one key itself.
 */
class BtreeIndexRootBlock extends BtreeIndexBlock {

public BtreeIndexRootBlock(Btree btree, byte[] bytes, long position, long parent)
    throws BtreeException {
    super(btree, bytes, position, parent);
}
public BtreeIndexRootBlock(Btree btree, int size, long position, long parent) {
    super(btree, size, position, parent);
}
/**
 *  Construct a node with a single (high) key,reference
 * and all offsets invalid.
 * This is used when we are constructing a new root
 */public BtreeIndexRootBlock(Btree btree, int size, long position, long parent,
        long initialPointer) {
    super(btree, size, position, parent);
    key = new BtreeKey[1];
    key[0] = new BtreeHighKey();

    // set up offsets.  The second offset sits 8 bytes before the first.
    offset = new int[2];
    // The high key's offset sits at the very end of the record, and the second offset is 8 bytes
    // lower, the width of one long pointer.
    offset[0] = recordLength();
    offset[1] = offset[0] - 8;

    // the high key/offset pair starts with the initial pointer.
    setPointerValue(0, initialPointer);
}
/**
 * A root has no parent to pass a split on to, so whatever triggered the split, the root divides
 * itself at its middle key.
 */
public void balanceDown(BtreeIndexBlock parentBlock, BtreeSplitException split)
    throws BtreeException
{

    if (btree.verbose)
        System.out.println("Splitting index root");

    splitRoot(middleKeyIndex());
}
public void balanceUp(BtreeIndexBlock parentBlock, BtreeSplitException split)
    throws BtreeException
{

    if (btree.verbose)
        System.out.println("Splitting index root");

    splitRoot(middleKeyIndex());
}
public void deleteChild(BtreeBlock child, int keyIndex) throws BtreeException {
    // a deletion at the last key position is ignored, so the root keeps its high key
    if (keyIndex < key.length - 1)
        super.deleteChild(child, keyIndex);
}
/**
 * The root is its own parent: both parent() and parentBlock() return this block, so upward walks
 * stop here.
 */
long parent() {
    return position;
}

BtreeIndexBlock parentBlock() {
    return this;
}
/**
 * Splits the root like splitRoot, but if the pending replacement falls exactly on the middle key,
 * the new key is promoted in its place; the replacement itself is then done in whichever child now
 * holds that index.
 */
void splitReplacing(BtreeKey oldKey, BtreeKey newKey, int keyIndex)
    throws BtreeException
{
    // So this node needs to split, and we need to perform a key replace
    // on one side or the other of the split.

    int middleKeyIndex = middleKeyIndex();

    BtreeKey middleKey;
    if (middleKeyIndex == keyIndex) {
        middleKey = newKey;
    } else {
        middleKey = key[middleKeyIndex];
    }

    long newPtr1 = btree.nextFreeIndexPointer(position);
    BtreeIndexBlock newChild1 = btree.readIndexBlock(newPtr1, position);
    long newPtr2 = btree.nextFreeIndexPointer(position);
    BtreeIndexBlock newChild2 = btree.readIndexBlock(newPtr2, position);
    newChild1.type = type;
    newChild2.type = type;

    // set up prev/next pointers
    newChild1.setNext(newPtr2);
    // The two children are linked as neighbours, newChild1 before newChild2.
    newChild2.setPrevious(newPtr1);

    // Actually Move the data from this block into the child blocks, the middleKey out
    // and up into the parent index block.

    // Move the data from this block into the two smaller blocks.
    moveDown(newChild1, middleKeyIndex + 1);
    // Keys up to and including middleKeyIndex go to newChild1, and the rest go to
    // newChild2.
    moveUp(newChild2, numberOfKeys());
    // The type is set only after moving, so the children receive the block's old contents before
    // this block becomes a non-leaf index.
    type = BtreeBlock.nonleafIndex;

    // convert this block into an index block (with a single high key)
    // and insert the middle key
    initializeKey(middleKey, newPtr1, newPtr2);

    // Now that all is said and done, do the replace we were originally
    // suppose to do
    if (keyIndex <= middleKeyIndex)
        newChild1.replaceKey(oldKey, newKey);
    else
        newChild2.replaceKey(oldKey, newKey);
}

void splitRoot(int middleKeyIndex) throws BtreeException {

    // get two new blocks
    long newPtr1 = btree.nextFreeIndexPointer(position);
    BtreeIndexBlock newChild1 = btree.readIndexBlock(newPtr1, position);
    long newPtr2 = btree.nextFreeIndexPointer(position);
    BtreeIndexBlock newChild2 = btree.readIndexBlock(newPtr2, position);

    // make sure they are of the same type as this block.  If this
    // has changed type, then that will be undone later
    newChild1.type = type;
    newChild2.type = type;

    // set up prev/next pointers
    newChild1.setNext(newPtr2);
    newChild2.setPrevious(newPtr1);

    // Actually Move the data from this block into the child blocks, the middleKey out
    // and up into the parent index block.

    BtreeKey middleKey = key[middleKeyIndex];

    // Move the data from this block into the two smaller blocks.

    moveDown(newChild1, middleKeyIndex + 1);
    moveUp(newChild2, numberOfKeys());
    type = BtreeBlock.nonleafIndex;

    // convert this block into an index block (with a single high key)
    // and insert the middle key
    initializeKey(middleKey, newPtr1, newPtr2);
    System.out.println("dirty=" + dirty);

}
/**
 * Does nothing on the root, since there is no parent key to update.
 */
void updateKeyInParent(String oldKey, String newKey) {
}
}
