/*
 * Holds Lock objects in an in-memory list and finds the first one matching either a location or an
 * id contained in its id list, returning null when none matches.
 */
package fr.privotia.keys.locks;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class LockManager {
	
	private List<Lock> locks = new ArrayList<Lock>();

	public void newLock(Lock lock){
		locks.add(lock);
	}
	
	public void delLock(Lock lock){
		locks.remove(lock);
	}
	
	public Lock getLockByCo(Location location){
		for (Lock l : locks){
			if (l.getLocation().equals(location)) return l;
		}
		return null;
	}

	public Lock getLockById(Integer id){
		for (Lock l : locks){
			// The first lock whose list holds the id wins.
			if (l.getId().contains(id)) return l;
		}
		return null;
	}
	
	public void addId(Lock lock, Integer id){
		List<Integer> oldId = lock.getId();
		oldId.add(id);
		lock.setId(oldId);
	}

	public void delId(Lock lock, Integer id){
		List<Integer> oldId = lock.getId();
		// Because id is an Integer, this removes the first equal value, not an element by index.
		oldId.remove(id);
		lock.setId(oldId);
	}
}
