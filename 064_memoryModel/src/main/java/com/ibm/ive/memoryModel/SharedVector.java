package com.ibm.ive.memoryModel;

import java.util.Collection;
import java.util.Vector;

/**
* A synchronized <code>Vector</code> that can have a fixed maximum capacity.
*
* @see java.util.Vector
*/
public class SharedVector extends Vector implements SharedCollection
{
  /**
  * The maximum capacity of this vector before it is considered full.
  * A value of 0 means there is no maximum capacity.
  */
  protected int maxCapacity = 0;
  /**
  * Constructs an empty vector with an empty store with no maximum capacity.
  */
  public SharedVector()
  {
    super();
  }
  /**
  * Constructs an empty vector of the specified initial capacity with no maximum capacity.
  *
  * @param initialCapacity number of entries to initially allocate
  */
  public SharedVector( int initialCapacity )
  {
    super( initialCapacity );
  }

  /**
  * Constructs an empty vector of the specified initial and  capacity increment with no maximum capacity.
  *
  * @param initialCapacity initial capacity or 0
  * @param capacityIncrement the increment to use when the store is grown (or 0 to double the store size when required)
  */
  public SharedVector( int initialCapacity, int capacityIncrement )
  {
    super( initialCapacity, capacityIncrement );
  }

  /**
  * Constructs an empty vector of the specified initial and  capacity increment with a maximum capacity.
  *
  * @param initialCapacity initial capacity or 0
  * @param capacityIncrement the increment to use when the store is grown (or 0 to double the store size when required)
  * @param maxCapacity the maximum capacity of the vector or 0 to specify no maximum size
  */
  public SharedVector( int initialCapacity, int capacityIncrement, int maxCapacity )
  {
    super( initialCapacity, capacityIncrement );
    if( maxCapacity < 0 )
      throw new IllegalArgumentException( "Maximum capacity is negative" );
    if( maxCapacity > 0 && maxCapacity < initialCapacity )
      throw new IllegalArgumentException( "Initial capacity is larger than maximum capacity" );
    this.maxCapacity = maxCapacity;
  }
  /**
  * Constructs a vector containing the elements of the specified collection. The capacity is initially set to the collection size
  * and the capacity increment to 0, so the store is doubled when it has to grow.
  */
  public SharedVector( Collection collection )
  {
    // Sizes the store to the collection, so addAll needs no further growth unless the collection
    // changes size meanwhile.
    this( collection.size(), 0 );
    addAll( collection );
  }
  /**
  * Appends the specified element to the end of this vector.
  * Throws SharedCollectionFullException if the maximum capacity has been exceeded.
  *
  * @param     object the element to be appended to this collection.
  * @return    <code>true</code>
  * @throws    SharedCollectionFullException - collection is full
  */
  public boolean add( Object object )
  {
    // Take advantage of Vector's methods rather than ourselves
    addElement( object );
    // Always true because addElement either appends or throws.
    return true;
  }
  /**
  * Inserts all of the elements in the specified Vector into this Vector at the specified position.
  *
  * @throws    SharedCollectionFullException - collection is full
  */
  public synchronized boolean addAll( int index, Collection c )
  {
    if( index >=0 && index <=elementCount ) {
      // Counts how many entries c needs beyond the free slots already in the store; zero or
      // negative means no growth is required.
      int extraSpaceNeeded = c.size() - ( elementData.length - elementCount );
      if( extraSpaceNeeded > 0 ) {
        // The whole insertion is rejected before any element is added, so a full vector is never
        // left partly filled by this call.
        if( maxCapacity > 0 && maxCapacity < elementData.length + extraSpaceNeeded ) {
          throw newSharedCollectionFullException();
        }
        // Calculate the grow size
        int newSpace;
        if( capacityIncrement <= 0 ) {
          // Keep doubling the current size until there is enough space
          newSpace = elementData.length == 0 ? 1 : elementData.length;
          while( newSpace < extraSpaceNeeded )
            newSpace += newSpace;
        }
        else {
          // Get number of blocks needed (round up)
          newSpace = ( ( extraSpaceNeeded )/ capacityIncrement ) * capacityIncrement;
          if( newSpace < extraSpaceNeeded )
            newSpace += capacityIncrement;
        }
        int newCapacity = elementData.length + newSpace;
        // Growth is clamped to the maximum; the check above already ensured the clamped size still
        // holds every new element.
        if( maxCapacity > 0 && maxCapacity < newCapacity )
          newCapacity = maxCapacity;
        grow( newCapacity );
      }
    }
    // An index outside 0..elementCount skips the capacity checks and is left for Vector to reject.
    return super.addAll( index, c );
  }
  /**
  * Appends all of the elements in the specified Vector to the end of this Vector.
  * Throws SharedCollectionFullException if the maximum capacity has been exceeded.
  *
  * @throws    SharedCollectionFullException - collection is full
  */
  public synchronized boolean addAll( Collection c )
  {
    return addAll( elementCount, c );
  }
  /**
  * Adds the specified component to the end of this vector, increasing its size by one.
  * Throws SharedCollectionFullException if the maximum capacity has been exceeded.
  *
  * @param     value the component to be added.
  * @throws    SharedCollectionFullException - collection is full
  */
  public synchronized void addElement( Object value )
  {
    // Fullness is tested against the element count, not the store length, so a store grown to the
    // maximum still accepts entries until every slot is used.
    if( maxCapacity > 0 && maxCapacity == elementCount )
      throw newSharedCollectionFullException();
    if( elementCount == elementData.length ) {
      // Increase the capacity
      int newCapacity = ( capacityIncrement <= 0 ? elementCount : capacityIncrement ) + elementCount;
      if( maxCapacity > 0 && maxCapacity < newCapacity )
        newCapacity = maxCapacity;
      // An empty store with a zero increment would compute a capacity of 0, so at least one slot
      // is allocated.
      grow( newCapacity == 0 ? 1 : newCapacity );
    }
    super.addElement( value );
  }
  /**
  * Increases the capacity of this vector, if necessary, to ensure that it can hold at least the number of elements specified by the minimum capacity argument.
  *
  * @param     minCapacity the desired minimum capacity.
  * @throws    SharedCollectionFullException - collection is full
  */
  public synchronized void ensureCapacity( int minCapacity )
  {
    // Asking for more than the maximum fails even when the store is already large enough, and
    // nothing is changed.
    if( maxCapacity > 0 && maxCapacity < minCapacity ) {
      throw newSharedCollectionFullException();
    }
    if( elementData.length < minCapacity ) {
      // Grows by the increment, or doubles when the increment is 0 or less, but never less than
      // minCapacity and never beyond the maximum; the later Vector call then finds enough room and
      // does not grow again.
      int newCapacity = ( capacityIncrement <= 0 ? elementData.length : capacityIncrement ) + elementData.length;
      if( minCapacity > newCapacity )
        newCapacity = minCapacity;
      if( maxCapacity > 0 && maxCapacity < newCapacity )
        newCapacity = maxCapacity;
      grow( newCapacity );
    }
    super.ensureCapacity( minCapacity );
  }
  /**
  * The maximum capacity of this vector before it is considered full.
  * A value of 0 means there is no maximum capacity.
  */
  public int getMaxCapacity()
  {
    return maxCapacity;
  }
  /**
  * Grow the vector and copy the current contents to the new store, which is allocated in the memory space of this vector.
  *
  * @param newCapacity the new capacity to grow the vector to
  * @throws SharedCollectionFullException the maximum capacity of the vector has been reached
  */
  private void grow( int newCapacity )
  {
    if( maxCapacity > 0 && maxCapacity < newCapacity )
      throw newSharedCollectionFullException();
    Object newData[];
    // The new array must be allocated in this vector's own memory space, so the current space is
    // switched to it here and restored in the finally block even if allocation fails.
    long mark = MemorySpace.selectJ9MemorySpaceOf( this );
    try {
      newData = new Object[newCapacity];
    }
    finally {
      MemorySpace.setCurrentJ9MemorySpace( mark );
    }
    // Only the first elementCount slots are copied; when called from trimToSize newCapacity equals
    // elementCount, so the copy always fits.
    System.arraycopy( elementData, 0, newData, 0, elementCount );
    elementData = newData;
  }
  /**
  * Inserts the specified object as a component in this vector at the specified index.
  *
  * @param     value the object to insert
  * @param     index the position where to insert the new entry
  * @throws    SharedCollectionFullException - collection is full
  * @throws ArrayIndexOutOfBoundsException if the index is invalid.
  * @see       java.util.Vector#size()
  */
  public synchronized void insertElementAt( Object value, int index )
  {
    // With an invalid index no growth happens, and Vector throws the documented
    // ArrayIndexOutOfBoundsException.
    if( index >=0 && index <=elementCount ) {
      if( maxCapacity > 0 && maxCapacity == elementCount )
        throw newSharedCollectionFullException();
      if( elementCount == elementData.length ) {
        // Increase the capacity
        int newCapacity = ( capacityIncrement <= 0 ? elementCount : capacityIncrement ) + elementCount;
        // Limit to the maximum value
        if( maxCapacity > 0 && maxCapacity < newCapacity )
          newCapacity = maxCapacity;
        grow( newCapacity == 0 ? 1 : newCapacity );
      }
    }
    // Perform the insert
    super.insertElementAt( value, index );
  }
  /**
  * Create a new SharedCollectionFullException to be thrown.
  * This method can be overridden by a subclass to control the object thrown, eg the String parameter
  */
  SharedCollectionFullException newSharedCollectionFullException()
  {
    return new SharedCollectionFullException( "SharedVector's capacity exceeded" );
  }
  /**
  * Sets the size of this vector.
  * If the new size is greater than the current size, new null items are added to the end of the vector.
  * If the new size is less than the current size, all components at index newSize and greater are discarded.
  *
  * @param   newSize the new size of this vector.
  * @throws    SharedCollectionFullException - collection is full
  * @see       java.util.Vector#size()
  */
  public synchronized void setSize( int newSize )
  {
    // Shrinking and growing up to the maximum are both allowed; only a size past the maximum is
    // rejected.
    if( maxCapacity > 0 && maxCapacity < newSize )
      throw newSharedCollectionFullException();
    super.setSize( newSize );
  }
  /**
  * Trims the store to the size used to store the entries of this vector, in order to reduce the amount of store required by the vector.
  */
  public synchronized void trimToSize()
  {
    // Trimming reallocates through grow so the smaller store stays in this vector's memory space;
    // nothing happens when the store is already exact.
    if( elementData.length != elementCount )
      grow( elementCount );
  }
}
