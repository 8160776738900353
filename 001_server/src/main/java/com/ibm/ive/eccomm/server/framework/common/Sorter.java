package com.ibm.ive.eccomm.server.framework.common;

public class Sorter {

  //****************************************************************
  // bubbleSort
  //****************************************************************
  
  public static void bubbleSort( int[] list ) throws Exception {
    // An empty array gives hi = -1, so the loops do nothing.
    bubbleSort( list, 0, list.length - 1 );
    return;
  }
  
  /**
   * Sorts list[lo..hi] inclusive in ascending order; each outer pass moves the largest remaining
   * value up to iterHi.
   */
  private static void bubbleSort( int[] list, int lo, int hi ) throws Exception {
    for ( int iterHi = hi; iterHi > lo; --iterHi ) {
      for ( int iterLo = lo; iterLo < iterHi; ++iterLo ) {
        if ( list[ iterLo ] > list[ iterLo + 1 ] ) {
          swap( list, iterLo, iterLo + 1 );
        }
      }
    }
    return;
  }
  
  public static void bubbleSort( String[] list ) throws Exception {
    bubbleSort( list, 0, list.length - 1 );
    return;
  }
  
  private static void bubbleSort( String[] list, int lo, int hi ) throws Exception {
    for ( int iterHi = hi; iterHi > lo; --iterHi ) {
      for ( int iterLo = lo; iterLo < iterHi; ++iterLo ) {
        if ( list[ iterLo ].compareTo( list[ iterLo + 1 ] ) > 0 ) {
          swap( list, iterLo, iterLo + 1 );
        }
      }
    }
    return;
  }

  //****************************************************************
  // comparisonSort
  //****************************************************************
 
  public static void comparisonSort( String[] x ) throws Exception {
    // After any swap the scan restarts from the same i, so x[i] only advances once it is no
    // greater than every later element.
    int i;
    boolean flag = false;
    int n = x.length;
    for ( i = 0; i < n; ) {
      flag = false;
      for ( int j = i+1; j < n; j++ ) {
        if ( x[ i ].compareTo( x[ j ] ) > 0 ) {
          swap( x, i, j );
          flag = true;
          break;
        }
      }
      if ( !flag ) i++;
    }
    return;
  }

  //****************************************************************
  // Public insertion functions.
  //****************************************************************
  
  public static void insertionSort( int[] list ) throws Exception {
    insertionSort( list, 0, list.length - 1 );
    return;
  }
  
  /**
   * Sorts list[lo..hi] inclusive; equal values are never moved past each other, so the sort is
   * stable.
   */
  private static void insertionSort( int[] list, int lo, int hi ) throws Exception {
    for ( int index = lo + 1; index <= hi; ++index ) {
      int next = list[ index ];
      int pos = index;
      while ( ( pos > lo ) && ( list[ pos - 1 ] > next ) ) {
        list[ pos ] = list[ pos - 1 ];
        --pos;
      }
      list[ pos ] = next;
    }
    return;
  }

  public static void insertionSort( String[] list ) throws Exception {
    insertionSort( list, 0, list.length - 1 );
    return;
  }
  
  private static void insertionSort( String[] list, int lo, int hi ) throws Exception {
    for ( int index = lo + 1; index <= hi; ++index ) {
      String next = list[ index ];
      int pos = index;
      while ( ( pos > lo ) && ( list[ pos - 1 ].compareTo( next ) > 0 ) ) {
        list[ pos ] = list[ pos - 1 ];
        --pos;
      }
      list[ pos ] = next;
    }
    return;
  }
  
  //****************************************************************
  // Quick-Sort functions.
  //****************************************************************
  
  private static void objectQuickSort( Object[] list, int lo, int hi ) {
    if ( lo >= hi ) return;
    int a = lo;
    int b = hi;
    // The pivot is the text of the middle element, taken before any swap so it stays fixed through
    // the partition.
    String pivotStr = list[(lo+hi)/2].toString();
    while ( a <= b ) {
      while ( a < hi && list[a].toString().compareTo(pivotStr) < 0) a++;
      while ( b > lo && pivotStr.compareTo(list[b].toString()) < 0) b--;
      // The a <= b test and the a++/b-- after each swap guarantee both indices move, so the loop
      // always ends.
      if ( a <= b ) {
        Object temp = list[a];
        list[a] = list[b];
        list[b] = temp;
        a++;
        b--;
      }
    }
    if (lo < b) objectQuickSort( list, lo, b );
    if (a < hi) objectQuickSort( list, a, hi );
  }

  public static void objectQuickSort( Object[] list ) {
    objectQuickSort( list, 0, list.length - 1 );
  }
  
  public static void qSort( int[] list ) throws Exception {
    qSort( list, 0, list.length - 1 );
    return;
  }
  
  
  /**
   * Segments of at most seven entries (hi - lo <= 6) are sent to bubble sort; this also handles
   * empty segments where hi < lo.
   */
  private static void qSort( int[] list, int lo, int hi ) throws Exception {
    int i; 
    int j; // i=leftmost ptr, j=rightmost ptr
    int pivot;

    i = lo; j = hi;
    /* Is the segment <= 7 entries? */
    if ( ( j - i ) <= 6 ) {
      /* Perform bubble sort, rather than Quick Sort. */
      bubbleSort( list, i, j );
      return;
    }
    /* Choose a segment value from the center */
    pivot = list[(i+j)/2];
    /* Switch center and right elements */
    list[(i+j)/2] = list[j];
    list[j] = pivot;
    /* Now sort the elements between i and j */
    while (i < j) {
      /* Move right (ascending) from left, until an element larger */
      /*   than the segment value is found. */
      while (list[i] <= pivot && i<j) i++;
      /* Move left (descending) from right, until an element smaller */
      /*   than the segment value is found. */
      while (pivot <= list[j] && i<j) j--;
      if (i < j) swap( list, j, i );
    }
    /* Move the segment value back into its proper location */
    list[hi] = list[j];
    list[j] = pivot;
    /* Now recursively sort the two segments */
    qSort (list, lo, i-1);
    qSort (list, j+1, hi);
  }


  public static void qSort( String[] list ) throws Exception {
    qSort( list, 0, list.length - 1 );
    return;
  }
  
  
  private static void qSort( String[] list, int lo, int hi ) throws Exception {
    int i; 
    int j; // i=leftmost ptr, j=rightmost ptr
    String pivot;

    i = lo; j = hi;
    /* Is the segment <= 7 entries? */
    if ( ( j - i ) <= 6 ) {
      /* Perform bubble sort, rather than Quick Sort. */
      bubbleSort( list, i, j );
      return;
    }
    /* Choose a segment value from the center */
    pivot = list[(i+j)/2];
    /* Switch center and right elements */
    list[(i+j)/2] = list[j];
    list[j] = pivot;
    /* Now sort the elements between i and j */
    while (i < j) {
      /* Move right (ascending) from left, until an element larger */
      /*   than the segment value is found. */
      while (list[i].compareTo(pivot) <= 0 && i<j) i++;
      /* Move left (descending) from right, until an element smaller */
      /*   than the segment value is found. */
      while (pivot.compareTo(list[j]) <= 0 && i<j) j--;
      if (i < j) swap( list, j, i );
    }
    /* Move the segment value back into its proper location */
    list[hi] = list[j];
    list[j] = pivot;
    /* Now recursively sort the two segments */
    qSort (list, lo, i-1);
    qSort (list, j+1, hi);
  }


  public static void quickSort( int[] list ) throws Exception {
    quickSort( list, 0, list.length - 1 );
    return;
  }
  
  
  private static void quickSort( int[] list, int lo, int hi ) throws Exception {
    int i; 
    int j; // i=leftmost ptr, j=rightmost ptr
    int pivot;

    i = lo; j = hi;
    // Unlike qSort, this version recurses down to single elements and does not hand small segments
    // to bubble sort.
    if ( i >= j ) return;
    /* Choose a segment value from the center */
    pivot = list[(i+j)/2];
    /* Switch center and right elements */
    list[(i+j)/2] = list[j];
    list[j] = pivot;
    /* Now sort the elements between i and j */
    while (i < j) {
      /* Move right (ascending) from left, until an element larger */
      /*   than the segment value is found. */
      while (list[i] <= pivot && i<j) i++;
      /* Move left (descending) from right, until an element smaller */
      /*   than the segment value is found. */
      while (pivot <= list[j] && i<j) j--;
      if (i < j) swap( list, i, j );
    }
    /* Move the segment value back into its proper location */
    list[hi] = list[j];
    list[j] = pivot;
    /* Now recursively sort the two segments */
    quickSort (list, lo, i-1);
    quickSort (list, j+1, hi);
  }

  public static void quickSort( String[] list ) throws Exception {
    quickSort( list, 0, list.length - 1 );
    return;
  }
  
  
  private static void quickSort( String[] list, int lo, int hi ) throws Exception {
    int i; 
    int j; // i=leftmost ptr, j=rightmost ptr
    String pivot;

    i = lo; j = hi;
    if ( i >= j ) return;
    /* Choose a segment value from the center */
    pivot = list[(i+j)/2];
    /* Switch center and right elements */
    list[(i+j)/2] = list[j];
    list[j] = pivot;
    /* Now sort the elements between i and j */
    while (i < j) {
      /* Move right (ascending) from left, until an element larger */
      /*   than the segment value is found. */
      while (list[i].compareTo(pivot) <= 0 && i<j) i++;
      /* Move left (descending) from right, until an element smaller */
      /*   than the segment value is found. */
      while (pivot.compareTo(list[j]) <= 0 && i<j) j--;
      if (i < j) swap( list, i, j );
    }
    /* Move the segment value back into its proper location */
    list[hi] = list[j];
    list[j] = pivot;
    /* Now recursively sort the two segments */
    quickSort (list, lo, i-1);
    quickSort (list, j+1, hi);
  }

  //****************************************************************
  // shellSort
  //****************************************************************
  
  public static void shellSort( int[] list ) throws Exception {
    int i, nh;
    int n = list.length;

    /* Find the initial increment value */
    for ( nh = 1; nh < n; ) nh = 3 * nh + 1;

   do {
     // The first division takes the gap back below n; the final pass runs with gap 1, a plain
     // insertion sort, and then the gap reaches 0, which ends the loop.
     nh /= 3;
     // The i < n test stops the loop when an empty array leaves the gap at 0 and i starts at -1.
     for ( i = nh-1; i >= 0 && i < n; ++i ) {
       int next = list[ i ];
       int pos = i;
       while ( ( pos >= nh ) && ( list[ pos - nh ] > next ) ) {
         list[ pos ] = list[ pos - nh ];
         pos -= nh;
       }
       list[ pos ] = next;
     }
   }
   while ( nh > 0 );
    return;
  }
  
  public static void shellSort( String[] list ) throws Exception {
    int i, nh;
    int n = list.length;

    /* Find the initial increment value */
    for ( nh = 1; nh < list.length; ) nh = 3 * nh + 1;

   do {
     nh /= 3;
     for ( i = nh-1; i >= 0 && i < n; ++i ) {
       String next = list[ i ];
       int pos = i;
       while ( ( pos >= nh ) && ( list[ pos - nh ].compareTo( next ) > 0 ) ) {
         list[ pos ] = list[ pos - nh ];
         pos -= nh;
       }
       list[ pos ] = next;
     }
   }
   while ( nh > 0 );
    return;
  }

  //****************************************************************
  // Utility functions
  //****************************************************************
  
  private static void swap( int[] list, int i, int j ) {
    int temp = list[i];
    list[i] = list[j];
    list[j] = temp;
    return;
  }

  private static void swap( String[] list, int i, int j ) {
    String temp = list[i];
    list[i] = list[j];
    list[j] = temp;
    return;
  }

  //****************************************************************
  // Test program
  //****************************************************************
  
  public static void main( String[] args ) {
    // The mixed case shows that compareTo orders by character code, so "Pwer" and the digit
    // strings sort before the lower-case words.
    String[] listOfLetters = {"Pwer", "abc", "duy", "yes", "no", "234", "012", "873", "ase", "ytr", "but"};
    
    for ( int index = 0; index < listOfLetters.length; ++ index )
      System.out.println( "" + listOfLetters[ index ] );

    System.out.println( "\n\n---------\n\n" );
    
    try {
      insertionSort( listOfLetters );
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
    
    for ( int index = 0; index < listOfLetters.length; ++ index )
      System.out.println( "" + listOfLetters[ index ] );
  }

} // End-Of-Class
