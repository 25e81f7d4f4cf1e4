/*
 * Groups items into lists by the key a KeyExtractor returns, with groups in a HashMap matched by
 * equals and hashCode and the distinct keys in a list in first-seen order. Index lookups such as
 * getGroup and getGroupItem go through that key list, so after sortKeys the same index names a
 * different group.
 */
package com.bw.jwkj.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupedList{
	private HashMap groups;
	private List keys;
	private KeyExtractor keyExtractor;
	
	public GroupedList(KeyExtractor keyExtractor){
		keys=new ArrayList();
		groups=new HashMap();
		this.keyExtractor=keyExtractor;
	}
	
	public int size(){
		return keys.size();
	}
	public Object getItem(int index){
		return keys.get(index);
	}
	public Object getGroupItem(int keyIndex,int subIndex){
		return getGroup(keyIndex).get(subIndex);
	}
	public Object getKey(Object user){
		return keyExtractor.extractKey(user);
	}
	public void sortKeys(Comparator comparator){
		Collections.sort(keys,comparator);
	}
	public List getGroup(int index){
		Object key=getItem(index);
		return (List)groups.get(key);
	}
	
	/**
	 * 如果键不存在则新建并返回false,，如果键存在则插入到它的列表中并返回false
	 * @param user
	 * @return
	 */
	public boolean addItem(Object user){
		Object key=getKey(user);
		if(!groups.containsKey(key)){
			List firstChildren=new ArrayList();
			firstChildren.add(user);
			// A new key is appended, so its index equals the number of groups before it.
			keys.add(key);
			groups.put(key,firstChildren);
		}else{
			List children=(List)groups.get(key);
			children.add(user);
			return false;
		}
		return false;
	}
	public int indexOfKey(Object key){
			return keys.indexOf(key);
	}

}
