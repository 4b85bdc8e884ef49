package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import serverb.Accounts;
import serverb.ChatSettings;
import serverb.Friends;

/** Program B's chat settings: a friend's chat settings, group settings, and the chat history backup. */
public class ChatSettingsJobsTest extends JobTest {

	/** me and pal are friends; me logs in and the app loads its friends. */
	private static void friendsLoggedIn(Accounts.User me, Accounts.User pal) throws Exception {
		server.area(Friends.class).befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		FriendsJobsTest.friendList(1);
	}

	/** The chat with pal, opened as a row opens it. */
	private static MessageActivity chat(Accounts.User pal) {
		return Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single))
						.putExtra("Roles", MessageContent.ROSTER_FRIEND)).setup().get();
	}

	/** The settings screen the chat's title button opens. */
	private static <T extends Activity> ActivityController<T> settings(Activity chat, Class<T> screen) {
		Screens.clickRight(chat, 0);
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	@Test
	public void pinMuteAndRefuseAreKeptAndSent() throws Exception {
		Accounts.User me = newUser("Pia Pinner"), pal = newUser("Max Muted");
		friendsLoggedIn(me, pal);
		ActivityController<ChatSettingActivity> screen = settings(chat(pal), ChatSettingActivity.class);
		CheckBox notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		screen.get().findViewById(R.id.top_check).performClick();
		notify.performClick();
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_notice")));
		assertEquals("1", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getTop());
		assertEquals("0", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getNotify());

		screen = settings(chat(pal), ChatSettingActivity.class);
		notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		notify.performClick(); // messages notified again, then refused: the two exclude each other
		screen.get().findViewById(R.id.refuse_check).performClick();
		assertEquals(false, notify.isChecked());
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_shield")));
		assertEquals("1", MessageContent.getRoster(pal.id).getRefuse());
	}
}
