/*
 * Caches bitmaps by string key in a shared instance, holding each value through a SoftReference so
 * the garbage collector can reclaim it under memory pressure. Every put and get first runs clean,
 * which drops entries whose bitmap has already been reclaimed. The map grows without a size limit,
 * and entries leave it only once their bitmap is cleared.
 */
package com.privodex.fxfree_sub;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class MemCache {
	/**
	 * Shared instance; the constructor is public, so separate caches with their own map and queue
	 * can also be created.
	 */
	public static MemCache memCache = new MemCache();
	/**
	 * The collector enqueues each SoftReference here once its bitmap is reclaimed.
	 */
	private final ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();
	private Map<String, SoftReference<Bitmap>> hash = null;
	
	public MemCache() {
		hash = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>()); 
	}
	
	synchronized public Bitmap put(String key, Bitmap value){
		clean();
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(value, queue);
		// Returns the previous bitmap for the key if it is still alive, or null when there was
		// none or it was reclaimed.
		SoftReference<Bitmap> res = hash.put(key, ref);
		return (res == null) ? null : res.get();
	}
	
	synchronized public Bitmap get(Object key){
		clean();
		SoftReference<Bitmap> ref = hash.get(key);
		Bitmap val;
		if (ref == null) {
			val = null;
		} else {
			val = ref.get();
			// A cleared reference is removed at once so the key no longer counts as cached.
			if (val == null) {
				hash.remove(key);
			}
		}
		return val;
	}
	
	private synchronized void clean() {
		Reference<? extends Bitmap> sv;
		while ((sv = queue.poll()) != null) {
			hash.remove(sv);
		}
		// Collects the keys of cleared entries first and removes them after the loop, because
		// removing while iterating over entrySet would throw ConcurrentModificationException.
		Queue<String> toRemove = new LinkedList<String>(); 
		Set<Map.Entry<String, SoftReference<Bitmap>>> set_value = hash.entrySet();
		for(Map.Entry<String, SoftReference<Bitmap>> e : set_value){
			if(e.getValue() != null){
				if( e.getValue().get() == null){
					toRemove.add(e.getKey());
				}
			}
		}
		String s;
		while((s = toRemove.poll()) != null){
			hash.remove(s);
		}
		
	}
}
