package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.EventContentProvider;

/**
 * Restrictions of entities of the selected event to groups of people.
 */
public class GroupRestriction {

    /** True for an entity with no restriction, or when the signed-in user is in one of its groups. */
    public static boolean isUserAllowedToViewEntity(String entityType, String entityOid) {
        String[] entity = {entityType, entityOid};
        try (Cursor restrictions = EventContentProvider.query("group-restrictions",
                "entity_type = ? AND entity_oid = ?", entity, null)) {
            // No restriction rows means anyone may view the entity, even when nobody is signed in.
            if (restrictions == null || restrictions.getCount() == 0) {
                return true;
            }
        }
        User user = User.getInstance();
        // A restricted entity stays hidden from anyone not signed in.
        if (user == null) {
            return false;
        }
        // The user must belong to at least one of the groups named by this entity's restrictions.
        try (Cursor memberships = EventContentProvider.query("group-members", "person_ident = ? AND group_name IN "
                        + "(SELECT group_name FROM group_restrictions WHERE entity_type = ? AND entity_oid = ?)",
                new String[]{user.getIdent(), entityType, entityOid}, null)) {
            return memberships != null && memberships.getCount() > 0;
        }
    }
}
