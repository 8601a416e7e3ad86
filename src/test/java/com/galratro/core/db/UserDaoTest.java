/*
 * Checks UserDao's saved-account table, with a special "cur" entry whose findPassword result is
 * the name of the account saved last. Saving an account again replaces its password and moves it
 * to the front of the time-ordered list, and "cur" never appears in that list. Updating through
 * the name that "cur" gives changes only that account, and deleting "cur" and the account clears
 * both.
 */
package com.galratro.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galratro.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /**
     * Reduces the time-ordered rows to account names so that whole lists can be compared in one
     * assertion.
     */
    private static List<String> accounts(UserDao dao) {
        List<String> names = new ArrayList<>();
        for (UserInfo info : dao.findAllByTimeOrder()) {
            names.add(info.getUserAccount());
        }
        return names;
    }

    @Test
    public void latestLoginFirstCurEntryFollowsAndIsNotListed() {
        Context context = RuntimeEnvironment.getApplication();
        UserDao dao = UserDao.getInstance(context);
        dao.save("alice", "pw-a");
        dao.save("bob", "pw-b");
        // Saving alice a second time leaves one row for her, ahead of bob, holding the newer
        // password.
        dao.save("alice", "pw-a2");
        assertEquals(List.of("alice", "bob"), accounts(dao));
        assertEquals("alice", dao.findPassword("cur"));
        assertEquals("pw-a2", dao.findAllByTimeOrder().get(0).getPassword());

        // what FindPwdActivity does after a new password is set
        dao.update(dao.findPassword("cur"), "pw-new");
        assertEquals("pw-new", dao.findPassword("alice"));
        assertEquals("pw-b", dao.findPassword("bob"));

        // what AutoLoginActivity does after a failed auto login
        dao.delete("cur");
        dao.delete("alice");
        assertEquals(List.of("bob"), accounts(dao));
        assertNull(dao.findPassword("cur"));
    }
}
