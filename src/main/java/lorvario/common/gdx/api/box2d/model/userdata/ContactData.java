/*
 * Records one contact of a fixture: the fixture, the fixture on the other side, and a wrapper
 * whose native address identifies the contact.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactWrapper;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractEntity;

public class ContactData extends AbstractEntity {

    public transient FixtureData fixtureData;

    public transient FixtureData otherFixtureData;

    public final transient ContactWrapper contact = new ContactWrapper();

    @Override
    public void reset() {
        super.reset();
        fixtureData = null;
        otherFixtureData = null;
    }

    /**
     * Returns the index of the list entry with the same native address as this wrapper, scanning
     * from the end, or -1 when none matches.
     */
    public int findContactIndex(Array<Contact> contacts) {
        for (int i = contacts.size - 1; i >= 0; i--) {
            Contact c = contacts.get(i);
            long addr = ContactWrapper.getAddr(c);
            if (contact.getAddr() == addr) {
                return i;
            }
        }
        return -1;
    }
}
