/*
 * Chained hash table mapping int keys to int values. put and get pick a bucket by clearing the
 * key's sign bit and taking the remainder by the table length, then walk that bucket's singly
 * linked entries. When a new key arrives while count is at the threshold of three quarters of
 * capacity, put first enlarges the table with rehash and then retries the insert.
 */
package app.collections;

/** A hash map from int keys to int values, without boxing.
 */
public class IntIntMap {
  
  private Entry[] table; 
  private int count; 
  private int threshold; 

	public IntIntMap(int initialCapacity) {
	  initialCapacity = Math.max(1, initialCapacity);
	  table = new Entry[initialCapacity];
	  // Example: capacity 16 gives threshold 12.
	  threshold = initialCapacity * 3 >> 2;
	}
  
  static public String formatPairs(int[][] pairs){
    // Output is key=value pairs joined by commas with no spaces or brackets, so {{1,2},{3,4}}
    // gives 1=2,3=4. Each pair needs at least two elements.
    StringBuilder buf = new StringBuilder(pairs.length * 2 * 10);
    for (int i = 0; i < pairs.length; i++) {
      int[] pair = pairs[i];
      if (i != 0) buf.append(',');
      buf.append(pair[0]);
      buf.append('=');
      buf.append(pair[1]);
    }
    return buf.toString();
  }
    
    private void rehash() {
        Entry[] oldMap = table;
        int oldCapacity = oldMap.length;
        
        // Example: 16 buckets become 33 with threshold 24. Each chain is relinked head-first, so
        // the order within a bucket can reverse.
        int newCapacity = (oldCapacity * 2) + 1;
        Entry[] newMap = new Entry[newCapacity];
        
        int newThreshold = newCapacity*3 >> 2;
        
        table = newMap;
        threshold = newThreshold;
        
        for (int i = oldCapacity ; i-- > 0 ;) {
            for (Entry old = oldMap[i] ; old != null ; ) {
                Entry e = old;
                old = old.next;
                
                int entryIndex = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[entryIndex];
                newMap[entryIndex] = e;
            }
        }
    }
    
  
    // returns Integer.MIN_VALUE when the key is not mapped
    public int get(int key) {
       
    	Entry[] tab = table;
    	int capacity = tab.length;
        // Masking the sign bit keeps the index non-negative: key -1 becomes 2147483647, which
        // lands in bucket 15 of 16.
        int index = (key & 0x7FFFFFFF) % capacity;  
        for (Entry e = tab[index] ; e != null ; e = e.next) {
            if (e.key==key) {
                return e.value;
            }
        }
        // A key actually mapped to Integer.MIN_VALUE therefore reads the same as an absent key.
        return Integer.MIN_VALUE;
    }
    
   
    public void put(int key, int value) {
    	
    	 // Makes sure the key is not already in the hashtable.
        Entry[] tab = table;
        int hash = key;
        int capacity = tab.length;
        int index = (hash & 0x7FFFFFFF) % capacity;
        Entry e = tab[index];
        
        for ( ; e != null ; e = e.next) {
            if ((e.key == key)){
                e.value = value;
                return;
            }
        }
         
        // Growth is checked only for a new key, before it is inserted. The recursive call
        // recomputes the bucket in the enlarged table, where count is below the new threshold.
        if(count >= threshold){
          rehash();
          
           put(key, value);
         
        }else{
          
          // Creates the new entry.
          
          Entry en = new Entry();
          en.key = key;
          en.value = value;
          en.next = tab[index];
          
          tab[index] = en;
          count++;    
        }
    }

    
    @Override
	public String toString() {
      if(count == 0){
        return "[]";
      }

      StringBuilder b = new StringBuilder();
      b.append('[');

      for(int i = 0; i < table.length; i++){
        Entry e = table[i];
        while(e != null){
          // A length above 1 means an entry already follows the opening bracket, so a separator is
          // needed. Entries appear in bucket order, not insertion order.
          if(b.length() > 1){
            b.append(", ");
          }
          b.append(e.key).append('=').append(e.value);
          e = e.next;
        }
      }

      return b.append(']').toString();
	}
 
    static class Entry {
    int key;
    int value;
    Entry next;

    @Override
    public final String toString () {
      // Prints the rest of the chain recursively through next.
      return new StringBuilder().append(key).append("=").append(value)
          .append(next != null ? ", next:" + next : "").toString();
    }
  }
  

	
}
