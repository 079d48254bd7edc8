/*
 * Holds one Resource per ResourceType in a registry keyed by type, and creates each entry with a
 * zero amount the first time its type is requested. Every created entry carries a shared amount
 * listener, which calls the afterResourceSet hook and then notifies external listeners with the
 * changed type. Changes made through add and subtract first call the fireResourceModified hook
 * with the delta, before the amount moves. The disabled flag turns most add, subtract and set
 * calls into no-ops. save and load write each entry as an enum id followed by one 32-bit half of
 * its amount.
 */
package com.cm.gfarm.api.player.model;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.SecuredInt;

public class Resources extends AbstractEntity {
	
	/**
	 * When true, the type-based add, subtract and set methods return without touching amounts;
	 * clear and add(int[]) do not check it.
	 */
	public boolean disabled;
	
	public final RegistryMap<Resource, ResourceType> values = new RegistryMapImpl<Resource, ResourceType>();	

	/**
	 * Never returns null. A missing type gets a new zero Resource with the shared listener
	 * attached, so even read-only calls such as getAmount add entries to values.
	 */
	public Resource get(ResourceType type) {
                Resource res = values.findByKey(type);
                if (res == null) {
                    res = new Resource(type, 0);                    
                    res.amount.addListener(resourceAmountListener);
                    values.add(res);
                }		
		return res;
	}

	public Resource get(int type) {
		return get(ResourceType.values()[type]);
	}
	
        public long getAmount(ResourceType type) {
                return get(type).getAmount();
        }
        
	/**
	 * Walks from the highest index down, with the index taken as the ResourceType ordinal, and
	 * skips zeros. The hook sees each delta before the amount changes. Unlike the type-based
	 * overloads, this one ignores disabled.
	 */
	public void add(int[] m) {
		for (int i = m.length - 1; i >= 0; i--) {
			int a = m[i];
			if (a != 0) {
				Resource r = get(i);
				fireResourceModified(r, a);
				r.add(a);
			}
		}
	}
        
	void fireResourceModified(Resource res, long delta) {
                fireResourceModified(res, delta, null);
	}
        
	/**
	 * Empty here and protected, so a subclass can observe each change. It runs while the amount
	 * still holds its old value, with the signed delta and the price source, which may be null.
	 */
	protected void fireResourceModified(Resource res, long delta, AbstractPrice source) {
	}
        
	/**
	 * Zero counts are skipped, so they cause no hook call and no holder write.
	 */
	public void add(ResourceType type, int count, AbstractPrice source) {
		if(count != 0 && !disabled) {
			Resource res = get(type);
			fireResourceModified(res, count, source);
			res.add(count);
		}
	}
	
	public void add(ResourceType type, long count, AbstractPrice source) {
		if(count != 0 && !disabled) {
			Resource res = get(type);
			fireResourceModified(res, count, source);
			res.add(count);
		}
	}
	
	public void add(ResourceType type, int count) {
		add(type, count, null);
	}
	
	public void add(ResourceType type, long count) {
		add(type, count, null);
	}
        
	public void add(ResourceType type, SecuredInt count) {
            if (count != null) {
                add(type, count.get());
            }                
        }
	

        /**
         * Adds r's amount to this registry's own entry for the same type; r itself is not stored.
         */
        public void add(Resource r) {
                if (!disabled) {
                    Resource resource = get(r.type.get());
                    long count = r.amount.get().getValue();
                    fireResourceModified(resource, count);
                    resource.add(count);                    
                }
	}
        
	/**
	 * Only positive amounts are taken. The amount is negated and added, so stock can go below
	 * zero: 30 minus 50 leaves -20.
	 */
	public void subtract(ResourceType type, long amount) {
		if(!disabled && amount > 0) {
                    Resource resource = get(type);
                    amount = -amount;
                    fireResourceModified(resource, amount);
                    resource.add(amount);                    
                }
	}
        
	/**
	 * Only positive entries are checked, and a null array counts as enough. With 50 at MONEY's
	 * index and 30 money held, the result is false.
	 */
	public boolean isEnough(int[] m) {
		boolean res = true;
		if (m != null) {
			for (int i = m.length - 1; i >= 0; i--) {
				int a = m[i];
				if (a > 0 && a > getAmount(i)) {
					res = false;
					break;
				}
			}			
		}
		return res;
	}

	public boolean isEnough(ResourceType rt, long amount) {
		return getAmount(rt) >= amount;
	}
	
	public boolean isEnough(Price price) {
		return price.getMissingAmount()<=0;
	}
	
	public long getAmount(int type) {
		return get(type).getAmount();
	}

	/**
	 * Checks every type through getAmount, which also creates a zero entry for each absent type.
	 */
	public boolean isAnyPositiveValue() {
            ResourceType[] values = ResourceType.values();
            for (ResourceType type : values) {
                if (getAmount(type) > 0) {
                    return true;
                }
            }
            return false;
	}
        

        public int getPositiveResourcesCount() {
            ResourceType[] values = ResourceType.values();
            int cnt = 0;
            for (ResourceType type : values) {
                if (getAmount(type) > 0) {
                    cnt++;
                }
            }
            return cnt;
	}
	
	public void set(long[] amount) {
            if (!disabled && amount != null) {
                for (int i = 0; i < amount.length; i++) {
                    set(ResourceType.values()[i], amount[i]);
                }                
            }
	}
	
	public void set(int[] amount) {
            if (!disabled && amount != null) {
                for (int i = 0; i < amount.length; i++) {
                    set(ResourceType.values()[i], amount[i]);
                }                
            }
        }

	public void set(ResourceType type, long amount) {
            if (!disabled) {
                get(type).set(amount);
            }
	}	

	/**
	 * Copies type by type through add(type, count), so the disabled check and the hook apply to
	 * each type.
	 */
	public void add(Resources resources) {
		for(ResourceType type : ResourceType.values()) {
			long count = resources.getAmount(type);
			if (count != 0) {
                            add(type, count);                            
			}
		}
	}
        
	public Resource find(ResourceType type) {
		return values.findByKey(type);
	}

	public Resource getMoney() {
		return get(ResourceType.MONEY);
	}

	public Resource getTokens() {
		return get(ResourceType.TOKEN);
	}


	public Resource getNya() {
		return get(ResourceType.NYA);
	}
	

        /**
         * Zeros each entry but keeps it and its listener; removeZero is what drops entries.
         */
        public void clear() {
            for(Resource resource : values) {
                resource.set(0);
            }
        }
        
	/**
	 * Clears first so that types absent from the source end at zero instead of keeping their old
	 * values.
	 */
	public void set(Resources resources) {
            clear();
            for(Resource resource : resources.values) {
                set(resource.getType(), resource.getAmount());
            }
        }        
        
	/**
	 * Runs backwards so that removals do not shift entries not yet visited.
	 */
	public void removeZero() {
		
		for (int i = values.size()-1; i >= 0; --i) {
			Resource val = values.get(i);
			if (val.amount.getLong() == 0) {
				remove(val);
			}
			
		}
	}
	/**
	 * Detaches the shared listener before removal, so the removed Resource no longer notifies this
	 * registry.
	 */
	public void remove(Resource val) {
		val.amount.removeListener(resourceAmountListener);
		values.remove(val);		
	}
	
	/**
	 * Each entry in the copy is a new Resource without the listener.
	 */
	public RegistryMap<Resource, ResourceType> getValuesCopy() {
		RegistryMap<Resource, ResourceType> copy = RegistryMapImpl.createMap();
		for (Resource res : values) {
			copy.add(res.copy());
		}
		return copy;
	}
	


	
        /**
         * Listeners are cleared before the amounts are zeroed, so the zeroing does not reach
         * external listeners.
         */
        @Override
	public void reset() {
	    listeners.clear();
	    clear();
	    super.reset();
        }

        /**
         * Writes the count, then for each entry its type and one int: the low 32 bits when v2 is
         * set, the high 32 bits otherwise. An amount of 4294967297 writes 1 either way.
         */
        public void save(DataIO dio, boolean v2) {
        	dio.writeSize(values);
        	for (Resource v : values) {
        		dio.writeEnumHolder(v.type);
        		long amount = v.amount.getLong();
        		if (v2) {
        			dio.writeInt((int)amount);
        		} else {
        			dio.writeInt((int) (amount >> 32));
        		}
        	}
        }
        
	/**
	 * ORs each int it reads into the current amount, as the low half when v2 is set and as the
	 * high half otherwise, so reading a high pass and then a low pass into zero amounts rebuilds
	 * full values.
	 */
	public void load(DataIO dio, boolean v2) {
    		int n = dio.readSize();
                final ResourceType[] values = ResourceType.values();

                for (int i = 0; i < n; i++) {
                    ResourceType type = null;
                    // A byte of -1 means no type; the amount is still read below so the stream
                    // stays aligned.
                    byte v = dio.readByte();
                    if (v != -1) {
                        if (v < values.length) {
                            type = values[v];
                        } else {
                            // out-of-range ids are shifted back by 8
                            v = (byte) (v - 8);
                            // With 38 types, id 40 becomes 32, which is SNOW; a shifted result
                            // below TOKEN's ordinal is dropped.
                            if (v >= ResourceType.TOKEN.ordinal() && v < values.length) {
                                type = values[v];
                            }
                        }
                    }

                    int amount = dio.readInt();
                    if (type != null) {
                        long a = getAmount(type);
                        // For example, with v2 set an int of -1 gives 4294967295; with v2 unset an
                        // int of 1 gives 4294967296.
                        a = a | (v2 ? ((long) amount & 0xffffffffL) : ((long) amount << 32));
                        if (type != null) {
                            set(type, a);
                        }
                    }

                }
        
	}

	@Override
	public String toString() {
            StringBuilder res = new StringBuilder();
            res.append("Resources [values=");
            ResourceType[] values = ResourceType.values();
            for (ResourceType type : values) {
                Resource resource = this.values.get(type);
                if (resource != null && resource.getAmount() > 0) {
                    res.append("[").append(type).append(" = ").append(resource.getAmount()).append("] ");
                }
            }
            return res.append(", disabled=").append(disabled)
                    .append("]").toString();
	}
	
	/**
	 * Called with this registry and the changed type after each amount write on an entry it holds.
	 */
	public final transient Listeners<Callable.CP2<Resources, ResourceType>> listeners = Listeners.create();

        /**
         * Finds the entry by holder identity to recover its type; if none matches, res and type
         * stay null. end() sits in finally so the iteration is closed even if a listener throws.
         */
        final transient HolderListener<MLong> resourceAmountListener = new HolderListener.Adapter<MLong>() {
            @Override
            public void afterSet(HolderView<MLong> self, MLong newVal, MLong val) {
                int size = values.size();
                Resource res = null;
                ResourceType type = null;
                for (int i = 0; i < size; i++) {
                    Resource r = values.get(i);
                    if (r.amount == self) {
                        res = r;
                        type = r.getType();
                        break;
                    }
                }
                afterResourceSet(res, newVal.getValue(), val.getValue());
                try {
                    listeners.begin();
                    while (listeners.hasNext()) {
                        listeners.getNext().call(Resources.this, type);
                    }                
                } finally {
                    listeners.end();
                }
            }            
        };
        
	/**
	 * Empty hook that runs before the external listeners, receiving the new and old amounts.
	 */
	protected void afterResourceSet(Resource res, long newVal, long val) {
	}


}
