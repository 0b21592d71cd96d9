package com.pelnenix.bearing.client.model;

/**
 * A person invited to a session; the invitee's state is stored as the State's lower-case name.
 */
public class ScheduleItemInvitee {

    /**
     * ScheduleCriteriaHelper.ignoreState compares against this lower-case stored form.
     */
    public enum State {
        DECLINED
    }
}
