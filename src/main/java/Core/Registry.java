/*
 * Stores a tree of RegistryItem nodes under a private root and addresses them with dot-separated
 * keychains such as "a.b[0].c", where each segment names a map child and an optional bracket
 * selects a list element. setValue, getValue and getItem walk the chain through traverseRegistry,
 * which uses parseKey for the map part and parseIndex for the bracket part. Only setValue creates
 * missing nodes along the way. insertItem and removeItem edit the list or map that owns the last
 * segment, and merge folds another registry's tree into this one.
 */
package Core;

import Testing.Logger;

public class Registry {

	/**
	 * Bracket accessor letters: "f" selects the first element and "l" the last, while a trailing
	 * "a" or "r" marks add or replace, so "[la]" means append and "[0r]" means replace element 0.
	 */
	public static final String	LIST_FIRST		= "f";
	public static final String	LIST_LAST		= "l";
	public static final String	LIST_ADD		= "a";
	public static final String	LIST_REPLACE	= "r";

	/**
	 * Negative results of parseIndex: LAST_INDEX is the append position one past the end, NO_INDEX
	 * means the key has no bracket, and INVALID_INDEX means a malformed or out-of-range bracket
	 * that has already been logged.
	 */
	private static final int	LAST_INDEX			= -3;
	private static final int	NO_INDEX			= -2;
	private static final int	INVALID_INDEX		= -1;
	
	private final RegistryItem m_Root;
	
	public Registry() {
		
		this(new RegistryItem());
	}

	public Registry( RegistryItem root ) {

		// The given root is cloned, so later changes to the caller's tree do not reach this
		// registry.
		m_Root = root.clone();
	}
	
	/**
	 * Turns the bracket part of one key into a position in the list of current. With a list of 3,
	 * "[f]" gives 0, "[l]" gives 2, "[la]" gives LAST_INDEX, "[3]" gives LAST_INDEX, and "[4]" or
	 * "[-1]" logs and gives INVALID_INDEX. A numeric index keeps its value even with an "a"
	 * suffix, so "[1a]" gives 1.
	 */
	private int parseIndex( String key , RegistryItem current ){
		
		// Handling list accessor
		if(key.contains("[")&&key.endsWith("]")){

			String contents = key.substring(key.indexOf("[")+1, key.length() - 1);
			
			// Is add accessor
			boolean isAdd = contents.endsWith(LIST_ADD);
			if(contents.endsWith(LIST_REPLACE)||contents.endsWith(LIST_ADD)) {
				
				contents = contents.substring(0, contents.length() - 1);
			}
			// Handling empty accessor
			if(contents.isEmpty()){
				Logger.logError("Empty index section in key '"+key+"'!");
				return INVALID_INDEX;
			}

			// First accessor
			if(contents.startsWith(LIST_FIRST)){

				// On an empty list both "f" and "l" resolve to the append position, so a
				// constructing traversal creates the first element.
				if(current.listSize() == 0) {
					
					return LAST_INDEX;
				} else {
					
					return 0;					
				}
				// Last accessor
			} else if(contents.startsWith(LIST_LAST)){
				
				if(current.listSize() == 0 || isAdd) {
					
					return LAST_INDEX;
				} else {
					
					return current.listSize()-1;
				}
			
				// Numeric accessor
			} else {

				Integer index = null; 
				// Got numeric index (no need to worry about replace/add accessor cause we've stripped that off)
				try {
				 
					index = Integer.parseInt(contents);
				} catch (NumberFormatException ex) {
					Logger.logError("Wrong array index format in key '"+key+"'!", ex);
					return INVALID_INDEX;
				}

				if(index < 0 || index > current.listSize()) {

					Logger.logError("Addressing out of bounds using key '"+key+"'!");
					return INVALID_INDEX;
				} else if(index == current.listSize()) {

					return LAST_INDEX;
				} else {

					return index;
				}
			}
			
		} else {
			
			return NO_INDEX;
		}
	}

	private String parseKey( String key ){
	
		if(key.contains("[")&&key.endsWith("]")){
			
			// The map part is everything before the first "[". It is empty for a key like "[2]",
			// so the bracket then applies to the current item itself; keys without a closing "]"
			// are returned whole.
			return (key.indexOf("[") == 0 ? "": key.substring(0, key.indexOf("[")) );
		} else {
			
			return key;
		}
	}
	
	/**
	 * Walks the keychain from the root. With construct true, missing map children are created and
	 * an append-position bracket adds a new list element. With construct false, a missing map key
	 * or an append-position bracket ends the walk with null.
	 */
	private RegistryItem traverseRegistry( String keychain , boolean construct ) {
		
		// Handling empty string
		if("".equals(keychain)) {
			
			return m_Root;
		}
		
		// Empty segments from doubled, leading or trailing dots are skipped below, so "a..b" walks
		// like "a.b".
		String[] keys = keychain.split("\\.", 0);
		RegistryItem current = m_Root;

		// Parsing all keys on the keychain
		for(String key : keys) {

			// Skipping empty keys
			if(!key.isEmpty()) {

				// Parsing additional array accessors
				// Handling map keys
				String mapKey = parseKey(key);
				if(!mapKey.isEmpty()){
					
					RegistryItem next = current.getMapItem(mapKey);
					if(next == null) {
		
						if(construct) {
							next = new RegistryItem();
							current.addMapItem(mapKey, next);
						
						} else {
							Logger.logWarning("Attempting to access non-existing element with keychain '"+keychain+"'!");
							
							return null;
						}
					}
					current = next;
				}

				// Handling array keys
				int listIndex = parseIndex(key, current);
				
				// Numeric index
				if(listIndex >= 0) {
					
					// parseIndex has already limited the index to below the list size, so this
					// element exists.
					current = current.getListItem(listIndex);
					
				// Array constructor (if construct flag is on)
				} else if(construct && listIndex == LAST_INDEX) {
				
						RegistryItem next = new RegistryItem();
						current.addListItem(next);
						current = next;

				// Regular item
				} else if(listIndex != NO_INDEX) {
					
					// We failed to parse the list index (error message already logged)
					if(listIndex == LAST_INDEX)
						Logger.logError("Addressing out of bounds using key '"+key+"'!");
					
					return null;
				}
			}
		}
		
		return current;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T setValue( String keyChain , Object value ) {
		
		// Traversing the registry to the desired item
		RegistryItem item = traverseRegistry(keyChain, true);
		
		// Missing nodes are created during this traversal, so null here only comes from a
		// malformed or out-of-range bracket.
		if(item == null) {
			
			return null;
		}
		
		Object previous = item.getValue();
		item.setValue(value);
		return (previous != null ? (T)previous : null);
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue( String keyChain ){
		
		// Nothing is created here; a missing path and an item without a value both yield null.
		RegistryItem item = traverseRegistry(keyChain, false);

		return item != null && item.getValue() != null ? (T)(item.getValue()) : null;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T insertItem( String keyChain , RegistryItem item ){
		
		// Edits the container that owns the last keychain segment: the map entry for a plain key,
		// or the list under a bracketed key. A null item removes instead of inserting. The
		// displaced item is returned; the result is null when nothing was displaced, on errors,
		// and after a numeric insert.
		RegistryItem previous = null;
		RegistryItem parent = null;
		String key = null;
		String path = null;
		
		// Chopping off the key
		if(keyChain.contains(".")){
			
			// Only the last dot separates the final key, so "a.b[0]" gives path "a" and key
			// "b[0]".
			int index = keyChain.lastIndexOf(".");
			key = keyChain.substring(index + 1);
			path = keyChain.substring(0, index);
		} else {
			
			path = "";
			key = keyChain;
		}

		// Handling array operations
		if(!parseKey(key).equals(key)){
		
			// Let's get the item..
			parent = traverseRegistry(path+"."+parseKey(key), true);

			// The parent owns the list and is reached by the path plus the key's map part. With an
			// empty path, the leading dot gives an empty segment that the traversal skips.
			if(parent == null){

				return null;
			}

			String contents = key.substring(key.indexOf("[")+1, key.length() - 1);
			
			// List prepend
			if(contents.startsWith(LIST_FIRST)){

				// Replacing, or removing when no item is given
				if(contents.endsWith(LIST_REPLACE) || item == null) {

					if(parent.listSize() == 0){

						Logger.logError("Trying to replace elements in empty array"
								+"for keychain '"+keyChain+"'!");
						return null;
					} else {
						
						// On [A,B], "[fr]" with C removes A here and then inserts C at 0, giving
						// [C,B] and returning A.
						previous = parent.removeListItem(0);
					}
				}

				// Adding
				if(item != null){
					
					parent.addListItem(item, 0);
				}
				
				return (previous != null ? (T)previous : null);

			// List append
			} else if(contents.startsWith(LIST_LAST)){
				
				// Replacing, or removing when no item is given
				if(contents.endsWith(LIST_REPLACE) || item == null) {

					if(parent.listSize() == 0){

						Logger.logError("Trying to replace elements in empty array"
								+"for keychain '"+keyChain+"'!");
						return null;
					} else {
						
						// A replace or a removal drops the last element here; a given item is then
						// appended at the end.
						previous = parent.removeListItem(parent.listSize()-1);
					}
				}
				
				// Adding
				if(item != null){
					
					parent.addListItem(item);
				}
				
				return (previous != null ? (T)previous : null);
			}
		
			// Switching to array item (replace/insert)
			// Stripping off the accessor symbol
			String num = contents;
			// Only one trailing letter is stripped before parsing, so "[2r]" and "[2a]" both parse
			// as 2.
			if(num.endsWith(LIST_REPLACE)||num.endsWith(LIST_ADD)){

				num = num.substring(0, num.length() - 1);
			}
			
			Integer index = null; 
			try {
			 
				index = Integer.parseInt(num);
			} catch (NumberFormatException ex) {
				Logger.logError("Wrong array index format in key '"+key+"'!", ex);
				return null;
			}				
			
			// Add
			if(!contents.endsWith(LIST_REPLACE)
			&& item != null){

				// An insert accepts 0 through the list size inclusive, where the size appends; on
				// a list of 3, "[3]" appends and "[4]" is out of bounds.
				if(index >= 0 && index <= parent.listSize()){

					parent.addListItem(item, index);
					return null;
				} else {

					Logger.logError("Addressing out of bounds using keychain '"+keyChain+"'!");
					return null;
				}
			} else {

				// Replace and remove need an existing element, so the bound excludes the list
				// size.
				if(index >= 0 && index < parent.listSize()){

					previous = parent.removeListItem(index);
					// Replace (if item passed is null, then it is actually a remove)
					if(item != null) {

						parent.addListItem(item, index);
					}
					return (previous != null ? (T)previous : null);
				} else {

					Logger.logError("Addressing out of bounds using keychain '"+keyChain+"'!");
					return null;
				}
			}
			
		// Map items
		} else {

			// Let's get the item..
			parent = traverseRegistry(path, true);
			
			if(parent == null){
			
				return null;
			}
			
			// Inserting
			if(item != null){

				// A plain key puts or removes a map entry and returns the item it displaced.
				previous = parent.addMapItem(key, item);
			} else{

				previous = parent.removeMapItem(key);
			}
			
			return (previous != null ? (T)previous : null);
		}
	}
	
	public RegistryItem getItem( String keyChain ) {
		
		// Returns the node itself without creating anything, so changes made to it act on this
		// registry.
		return traverseRegistry(keyChain, false);
	}
	
	public RegistryItem removeItem( String keyChain ) {
		
		// A null item makes insertItem remove the addressed list element or map entry.
		return insertItem(keyChain, null);
	}	
	
	public void merge( Registry that ){
		
		// See RegistryItem.merge for how values, lists and maps combine; nodes added from that
		// registry are shared with it, not copied.
		m_Root.merge(that.m_Root);
	}
	
	public String toString() {
		
		// The root is printed with an empty keychain, so child paths start with "." or "[".
		return "Registry\n"+m_Root.toString("");
	}
}
