/*
 * Growable list of primitive floats held in a public backing array plus a count. add grows the
 * array through ensureCapacity when it is full, remove shifts the tail left, and clear only resets
 * the count. Callers may read elementData directly, but only the first elementCount slots are
 * live.
 */
package app.collections;

/**
 * Similar to ArrayList, but stores primitive data (float) to avoid new
 * object instances being created every time an element is added.
 */
public class FloatList {
  /**
   * Slots at or past elementCount may still hold old values after clear or remove.
   */
  public float[] elementData;
  public int elementCount;

  /**
   * Zero or less means each growth adds the current capacity, which doubles the array.
   */
  public int capacityIncrement;

  public FloatList() {
    this(16);
  }

  public void add(float what) {
    if (elementCount >= elementData.length) {
      ensureCapacity(elementCount+1);
    }
    elementData[elementCount++] = what;
  }

  public void clear() {
    elementCount = 0;
  }

  public void ensureCapacity(int desiredCapacity) {
    int currentCapacity = elementData.length;
    if (desiredCapacity > currentCapacity) {
      // Example: with capacity 16 and desired 17, an increment of 0 gives 32 and an increment of 5
      // gives 21. A larger request such as 40 wins over either.
      int delta = capacityIncrement > 0 ?
              capacityIncrement : currentCapacity;
      int newCapacity = currentCapacity + delta;
      if (newCapacity < desiredCapacity) {
        newCapacity = desiredCapacity;
      }
      float[] newData = new float[newCapacity];
      System.arraycopy(elementData, 0, newData, 0,
              Math.min(elementData.length, newCapacity));
      elementData = newData;
    }
  }

	@Override
	public boolean equals(Object o) {
    if (o instanceof FloatList) {
      FloatList that = (FloatList) o;
      // Only the live prefixes are compared, so lists with different capacities but the same
      // elements are equal.
      return PrimitiveArrays.compare(this.elementData, this.elementCount, that.elementData, that.elementCount) == 0;
    }
    return false;
	}

  public float get(int index) {
    return elementData[index];
  }

  public float remove(int index) {
    float oldValue = elementData[index];
    // Example: with count 5, removing index 1 moves the 3 elements at 2..4 down by one.
    int numMoved = elementCount - index - 1;
    if (numMoved > 0) {
      System.arraycopy(elementData, index+1, elementData, index, numMoved);
    }
    elementCount--;
    return oldValue;
  }
  
  public float removeLast() {
    return remove(elementCount-1);
  }

  public int size() {
    return elementCount;
  }

    @Override
  public String toString() {
    if(elementCount == 0){
      return "[]";
    }
    
    StringBuilder b = new StringBuilder();
    b.append('[');

    for(int i = 0; i < elementCount; i++){
      if(i != 0){
        b.append(", ");
      }
      b.append(elementData[i]);
    }
    return b.append(']').toString();
  }

  public FloatList(int initialCapacity) {
    // Clamping to 1 keeps doubling from staying at zero. The two-argument constructor allows 0,
    // and there ensureCapacity falls back to the desired size.
    this(Math.max(1, initialCapacity), 0);
  }
  public FloatList(int initialCapacity, int capacityIncrement) {
    if (initialCapacity < 0) {
      throw new IllegalArgumentException("Illegal Capacity: "+
              initialCapacity);
    }
    this.elementData = new float[initialCapacity];
    this.elementCount = 0;
    this.capacityIncrement = capacityIncrement;
  }
}
