/*
 * Holds the groups in a hash set and finds them by name with a linear scan that ignores case;
 * GroupManager writes this object to groups.json.
 */
package com.bt.buffersms.group;

import com.bt.buffersms.license.LC;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class Groups implements Serializable{

	private HashSet<Group> groupList = new HashSet<Group>();

	public boolean addGroup(Group group) {
		return groupList.add(group);
	}

	public boolean removeGroup(String groupName) {
		boolean ret;
		Group g = getGroup(groupName);

		if (g != null) {
			ret = groupList.remove(g);
		} else {
			ret = false;
		}

		return ret;
	}

	public boolean hasGroup(String groupName) {
		boolean ret;
		Group g = getGroup(groupName);
		ret = g != null;

		return ret;
	}

	public Group getGroup(String groupName) {
		Iterator<Group> i = groupList.iterator();
		Group ret = null;
		Group item;

		while (i.hasNext()) {
			item = i.next();
			if (groupName.equalsIgnoreCase(item.getName())) {
				ret = item;
				break;
			}
		}

		return ret;
	}

	public HashSet<Group> getGroupList() {
		
		// Drop groups beyond the licensed group count limit
		if(groupList.size() > LC.getGroupCountLimit()){
			// The snapshot is taken in the set's iteration order, which is the order in which
			// groups are dropped from the end.
			Group[] array = groupList.toArray(new Group[0]);
			while(groupList.size() > LC.getGroupCountLimit()){
				// Each removal shrinks the size, so the index walks back through the snapshot.
				// With 7 groups and a limit of 5, array[6] and then array[5] are removed from the
				// stored set itself.
				Group g = array[groupList.size()-1];
				groupList.remove(g);
			}
		}
		
		return groupList;
	}
	
	public void clear(){
		groupList.clear();
	}

	public int size() {
		return (groupList == null) ? 0 : groupList.size();
	}
}
