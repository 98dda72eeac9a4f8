package app.collections;

import java.util.ArrayList;

/** A hash map from int keys to objects, without boxing the keys.
 */
public class IntMap<T> {
  /** The hash table data. 
   */ 
  public Entry[] table; 
  /** The total number of entries in the hash table. 
   */
  public int count; 
  /** Rehashes the table when count exceeds this threshold.   
   */
  private int threshold; 

    /** Constructs a new, empty hashtable with the specified initial capacity (at least 1).
     * @param   initialCapacity   the initial capacity of the hashtable.
	 */
	public IntMap(int initialCapacity) {
	  // Capacity is at least 1 so the modulo in lookups never divides by zero. The threshold is
	  // three quarters: 16 gives 12, and 1 gives 0, so the first put grows the table.
	  initialCapacity = Math.max(1, initialCapacity);
	  table = new Entry[initialCapacity];
	  threshold = initialCapacity * 3 >> 2;
	}
  
   
    /** Increases the capacity of and internally reorganizes this hashtable, in order to accommodate and access its entries more efficiently.
     * This method is called automatically when the number of keys in the hashtable reaches the threshold.
  	 */
    private void rehash() {
        Entry[] oldMap = table;
        int oldCapacity = oldMap.length;
        
        // Grows to 2n + 1, so the capacity is odd after the first rehash. Entries are relinked,
        // not copied, and chain order within a bucket reverses.
        int newCapacity = (oldCapacity * 2) + 1;
        Entry[] newMap = new Entry[newCapacity];
        
        int newThreshold = newCapacity*3 >> 2;
        
        table = newMap;
        threshold = newThreshold;
        
        for (int i = oldCapacity ; i-- > 0 ;) {
            for (Entry<T> old = oldMap[i] ; old != null ; ) {
                Entry<T> e = old;
                old = old.next;
                
                int entryIndex = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[entryIndex];
                newMap[entryIndex] = e;
            }
        }
    }
    
    
    
    /** clears the values in the HashMap, but keeps the capacity.   
	 */
    public void clear() {
      // Keeps the capacity and skips the sweep when already empty.
      if(count != 0){
        count = 0;
        Entry[] tab = table;
        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        }
      }
    }
    
    
    /**
     * keys must have at least count slots. Keys come out in reverse bucket order.
     */
    public void copyKeys(int[] keys){
      int index = 0;
      for (int i = table.length ; i-- > 0 ;) {
        
        for (Entry e = table[i] ; e != null ; e = e.next) {
          keys[index++] = e.key;
        }
        
      }
    }
    
    /** Returns the value to which the specified key is mapped in this hashtable.    
	 * @param   key   a key.
     * @return  the value to which the key maps in this hashtable, or <code>null</code> if there is none.
     */
    public T get(int key) {
       
    	// Returns null both for a missing key and for a key mapped to null. containsKey tells them
    	// apart.
    	Entry[] tab = table;
    	int capacity = tab.length;
        // Masking the sign bit keeps the index non-negative for negative keys: key -1 with
        // capacity 11 lands in bucket 1. put, remove, containsKey and rehash use the same formula.
        int index = (key & 0x7FFFFFFF) % capacity;  
        for (Entry<T> e = tab[index] ; e != null ; e = e.next) {
            if (e.key==key) {
                return e.value;
            }
        }
        return null;
    }
   
    /** Returns a list of the values in this hashtable.   
	 * @return  a new list of the values in this hashtable.
     */
    public ArrayList<T> getValues() {
    	
    	// A new list on every call, in reverse bucket order.
    	ArrayList<T> values = new ArrayList<T>();
    	
        for (int i = table.length ; i-- > 0 ;) {
            for (Entry<T> e = table[i] ; e != null ; e = e.next) {
            	values.add(e.value);
            }
        }
        
        return values;
    }
    
   
    /** Maps the specified <code>key</code> to the specified value in this hashtable.

     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the previous value to which the key was mapped in this hashtable, or <code>null</code> if the key did not have a previous value.
     */
    public T put(int key, T value) {
    	
    	 // Makes sure the key is not already in the hashtable.
        T oldValue = null;
        Entry[] tab = table;
        int hash = key;
        int capacity = tab.length;
        int index = (hash & 0x7FFFFFFF) % capacity;
        Entry<T> e = tab[index];
        
        for ( ; e != null ; e = e.next) {
            if ((e.key == key)){
                oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
         
        // The table grows only when a new key is added. The retry is needed because index was
        // computed for the old table.
        if(count >= threshold){
          rehash();
          
          return put(key, value);
         
        }else{
          
          // Creates the new entry.
          
          Entry<T> en = new Entry<T>();
          en.key = key;
          en.value = value;
          en.next = tab[index];
          
          tab[index] = en;
          count++;    
          return null;
        }
    }

    
   
    /** Removes the key (and its corresponding value) from this hashtable. 
    * This method does nothing if the key is not in the hashtable.
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable, or <code>null</code> if the key did not have a mapping.
     */
    public T remove(int key) {
    	 Entry[] tab = table;
         int hash = key;
         int capacity = tab.length;
         int index = (hash & 0x7FFFFFFF) % capacity;
         
         Entry<T> e = tab[index];
         // Unlinks the entry. The table never shrinks.
         for (Entry<T> prev = null ; e != null ; prev = e, e = e.next) {
             if ((e.key == key)) {
                 if (prev != null) {
                     prev.next = e.next;
                 } else {
                     tab[index] = e.next;
                 }
                 
                 count--;
                 T oldValue = e.value;
                 
                 return oldValue;
             }
         }
    	
    	return null;
    }
   
  
    /** Returns the number of keys in this hashtable.  
	 * @return  the number of keys in this hashtable.
     */
    public int size() {
        return count;
    }
    
    @Override
	public String toString() {
      if(count == 0){
        return "[]";
      }

      StringBuilder b = new StringBuilder();
      b.append('[');

      // Only bucket heads are visited. Entry.toString appends the rest of each chain as "next:".
      for(int i = 0; i < table.length; i++){
        Entry e = table[i];
        if(e != null){
          if(b.length() > 1){
            b.append(", ");
          }
          b.append(e);
        }
      }

      return b.append(']').toString();
	}
   
    
  static public class Entry<T> {
    public int key;
    public T value;
    public Entry<T> next;

    /**
     * Copies the whole chain recursively. Values are shared, not copied.
     */
    protected Entry<T> copy () {
      Entry<T> entry = new Entry<T>();
      entry.key = key;
      entry.value = value;
      entry.next = (next != null ? next.copy() : null);
      return entry;
    }

    @Override
    public final String toString () {
      return new StringBuilder().append(key).append("=").append(value)
          .append(next != null ? ", next:" + next : "").toString();
    }
  }
  
  public ArrayList<T> values(){
    return getValues();
  }
  
	public boolean containsKey(int id) {
		Entry[] tab = table;
		for (Entry e = tab[(id & 0x7FFFFFFF) % tab.length]; e != null; e = e.next) {
			if (e.key == id) {
				return true;
			}
		}
		return false;
	}

  /**
   * Same capacity and threshold as src, so every copied chain stays in its bucket without
   * rehashing. Values are shared with src.
   */
  public IntMap(IntMap<T> src) {
	  threshold = src.threshold;
	  table = new Entry[src.table.length];
	  
	  count = src.count;
	  for (int i = src.table.length ; i-- > 0 ;) {
		  if(src.table[i] != null){
			  table[i] = src.table[i].copy();
		  }
      
	  }
  }
}
