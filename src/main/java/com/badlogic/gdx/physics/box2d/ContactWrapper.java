/*
 * A reusable Contact that takes another contact's native address and world through set, so its
 * equality and hash follow that address; getAddr reads the address of itself or any contact.
 */
package com.badlogic.gdx.physics.box2d;

public final class ContactWrapper extends Contact {

    public ContactWrapper() {
        super(null, 0);
    }
    
    public final void set(Contact contact) {
        addr = contact.addr;
        world = contact.world;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Contact)) return false;
        Contact other = (Contact) obj;
        return addr == other.addr; 
    }

    @Override
    public final int hashCode() {
        // Casting the long address to int keeps only its low 32 bits.
        return (int)addr;
    }

    public final long getAddr() {
        return addr;
    }
    
    public static long getAddr(Contact contact) {
        return contact.addr;
    }
    
}
