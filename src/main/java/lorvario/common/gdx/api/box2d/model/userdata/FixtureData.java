/*
 * Links a Box2D Fixture to its body data and keeps the ContactData entries recorded for it,
 * matched to libGDX Contact objects by native address.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactWrapper;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

public class FixtureData extends AbstractBox2DData {

    public transient BodyData bodyData;

    public transient Fixture fixture;

    public final transient Array<ContactData> contacts = new Array<ContactData>(false, 2);

    public void reset() {
        super.reset();
        bodyData = null;
        fixture = null;
        contacts.clear();
    }

    /**
     * Removes and returns the last entry whose address matches the contact, or null when none
     * does. Because contacts is unordered, removeIndex moves the final entry into the freed slot.
     */
    public ContactData removeContact(Contact contact) {
        ContactData result = null;
        long addr = ContactWrapper.getAddr(contact);

        for (int i = contacts.size - 1; i >= 0; i--) {
            ContactData tmp = contacts.get(i);
            if (tmp.contact.getAddr() == addr) {
                contacts.removeIndex(i);
                result = tmp;
                break;
            }
        }
        return result;
    }

    /**
     * Uses the same address match as removeContact but leaves the list unchanged; null when
     * nothing matches.
     */
    public ContactData findContactData(Contact contact) {
        ContactData result = null;
        long addr = ContactWrapper.getAddr(contact);

        for (int i = contacts.size - 1; i >= 0; i--) {
            ContactData tmp = contacts.get(i);
            if (tmp.contact.getAddr() == addr) {
                result = tmp;
                break;
            }
        }
        return result;
    }
}
