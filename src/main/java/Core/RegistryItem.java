/*
 * Node of a tree holding an optional value, an ordered list of child nodes and a map of named
 * child nodes, with the list and map created on first use. Registry walks and edits these nodes.
 * clone copies a subtree, merge folds another subtree in, and toString prints each node under its
 * path. Each node takes an id from IdGenerator, which toString prints and shuffle uses in its
 * seed.
 */
package Core;

import Loading.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class RegistryItem {

	private final long 						m_Id;
	private Random							m_Random = null;
	private List<RegistryItem>				m_List = null;
	private Map<String, RegistryItem>		m_Map = null;
	private Object							m_Value = null;

	public RegistryItem() {
		
		this(null);
	}
	
	public RegistryItem(Object value) {
		
		m_Value = value;

		// Generating unique id for current registry item
		m_Id = IdGenerator.generate(RegistryItem.class);
	}
	
	public <T> T setValue(Object value) {

		@SuppressWarnings("unchecked")
		T previous = (m_Value == null ? null : (T)m_Value);
		m_Value = value;
		return previous;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue() {

		return (m_Value != null ? (T)m_Value : null);
	}

	public RegistryItem addMapItem(String key, RegistryItem item) {

		if(m_Map == null)
			m_Map = new HashMap<>();
		return m_Map.put(key, item);
	}
	public RegistryItem getMapItem(String key) {

		// A lookup on a node without a map creates an empty one and reports the key as missing.
		if(m_Map == null) {
			
			m_Map = new HashMap<>();
			return null;
		} else
			return m_Map.get(key);
	}
	public RegistryItem removeMapItem(String key) {

		if(m_Map == null) {
		
			m_Map = new HashMap<>();
			return null;
		} else
			return m_Map.remove(key);
	}
	
	public void addListItem(RegistryItem item) {
		
		if(m_List == null)
			m_List = new ArrayList<>();
		m_List.add(item);
	}	
	
	public void addListItem(RegistryItem item , int index) {
		
		if(m_List == null)
			m_List = new ArrayList<>();
		m_List.add(index,item);
	}	
	
	public RegistryItem getListItem(int index) {
		if(m_List == null) {
			
			m_List = new ArrayList<>();
		}
		// Indexes at or past the end give null instead of throwing.
		if(m_List.size() <= index)
			return null;
		return m_List.get(index);
	}

	public List<RegistryItem> getList() {
		
		// Returns a copy, so adding to or removing from it does not change this node; the elements
		// are the same nodes.
		return (m_List == null ? new ArrayList<>() : new ArrayList<>(m_List));
	}
	
	public RegistryItem removeListItem(int index) {
		
		if(m_List == null || m_List.size() <= index) {
			
			return null;			
		} else {
			
			return m_List.remove(index);
		}
	}

	public int listSize() {
		
		return (m_List != null ? m_List.size() : 0);
	}

	public void clearList() {
		
		if(m_List != null) {
			
			m_List.clear();
		}
	}
	
	public String toString(String keychain) {
		
		// Prints one line per node with its path, its value or "(empty)", and its id, then
		// recurses into map children with ".key" and list children with "[i]" added to the path;
		// map order follows HashMap iteration.
		String out = keychain+" "+(m_Value!=null?"("+m_Value.toString()+")":"(empty)")+"("+m_Id+")"+"\n";
		if(m_Map != null) {
			for (Entry<String, RegistryItem> entry : m_Map.entrySet()) {
				out = out+entry.getValue().toString(keychain+"."+entry.getKey());
			}
		}
		if(m_List != null) {
			for(int i=0; i < m_List.size(); i++) {
				out = out+m_List.get(i).toString(keychain+"["+i+"]");
			}
		}
		return out;
	}

	public void shuffle() {
		
		if(m_List != null) {
			
			// The generator is made once and kept, so later shuffles continue its sequence.
			if(m_Random == null) {
				// Seed combines the current time, the hash code and the id of this item
				m_Random = new Random(System.currentTimeMillis() % (this.hashCode() / m_Id));
			}
			Collections.shuffle(m_List, m_Random);
		}
	}
	
	public RegistryItem clone() {
		
		// The value object itself is shared; only the node structure is copied, and each copy
		// takes its id from a new IdGenerator call.
		RegistryItem retVal = new RegistryItem(m_Value);
		
		if(m_List != null) {
			
			for(RegistryItem listItem : m_List) {
				
				retVal.addListItem(listItem.clone());
			}
		}
		
		if(m_Map != null) {
			for(Entry<String,RegistryItem> mapEntry : m_Map.entrySet()) {
				
				retVal.addMapItem(mapEntry.getKey(),mapEntry.getValue().clone());
			}
		}
		
		return retVal;
	}

	/**
	 * Folds that into this node: that's value wins unless it is null while this one has a value.
	 * List children are merged by position and extras appended, so [A,B] merged with [C,D,E]
	 * merges C into A and D into B, then appends E. Map children under a known key are merged, and
	 * others are put in. Appended and put nodes are that's own nodes, not copies.
	 */
	public void merge( RegistryItem that ){

		if(that.m_Value != null
		|| m_Value == null) {

			m_Value = that.m_Value;
		}

		if(that.m_List != null) {
			
			if(m_List == null)
				m_List = new ArrayList<>();
			
			for(int i=0; i < that.m_List.size(); i++) {
				
				// Stacking values onto existing item value
				if(i < m_List.size()) {
					
					m_List.get(i).merge(that.getListItem(i));
				} else {
					
					m_List.add(i, that.getListItem(i));
				}
			}
		}

		if(that.m_Map != null) {
			
			if(m_Map == null)
				m_Map = new HashMap<>();
			
			for(Entry<String,RegistryItem> mapEntry : that.m_Map.entrySet()) {
				
				// Stacking values onto existing item value
				if((m_Map.containsKey(mapEntry.getKey()))) {
					
					m_Map.get(mapEntry.getKey()).merge(mapEntry.getValue());
				} else {
					
					m_Map.put(mapEntry.getKey(),mapEntry.getValue());
				}
			}
		}
	}
}
