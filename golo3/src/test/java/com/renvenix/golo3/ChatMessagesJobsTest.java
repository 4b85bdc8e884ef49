/*
 * Drives a logged-in chat screen the way a user would and checks what reaches the peer, the server
 * or the message list. Each test makes users on the test server, logs one into the chat and opens
 * a chat with the other. The peer's side is a ChatJobsTest.Peer, which reads what arrives and
 * sends messages back. The helpers at the bottom share the work: tap, answer and receive work the
 * "+" panel and hand back screen results, act and choose pick long-press menu items, and at,
 * message and bubble find a message's row. The chat connection is one shared XConnection, so each
 * test ends by disconnecting it and unregistering its receiver.
 */
package com.renvenix.golo3;

import static com.renvenix.golo3.ChatJobsTest.chatWith;
import static com.renvenix.golo3.ChatJobsTest.logInToChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.adapter.SelectAdapter;
import com.renvenix.golo3.message.adapter.SelectProvider;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.message.view.SelectContactActivity;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Chat;
import serverb.Collect;
import serverb.Ranks;
import serverb.Wallet;

/** Program B's chat jobs on the messages themselves: each kind sent and received, a message's actions, red envelopes, remote diagnosis. */
public class ChatMessagesJobsTest extends JobTest {

	/** A user's roles as the server gives them, as a chat row passes them: a technician (whose "+" panel has all entries). */
	static final String TECHNICIAN = "1";

	/** The chat ends with the test's app, as the app's exit ends it (so the next app's alarm is its own). */
	@After
	public void leaveChat() {
		// XConnection is reached through getInstance each time, so closing it here leaves no live
		// connection or receiver behind for the next test.
		XConnection.getInstance().disConnect();
		XConnection.getInstance().UnregisterReceiver();
	}

	@Test
	public void voiceAndVideoAreUploadedAndAReceivedVoiceIsFetchedToPlay() throws Exception {
		Accounts.User me = newUser("Val Voice"), peer = newUser("Vic Video");
		logInToChat(me);
		ChatJobsTest.Peer vic = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		View talk = chat.getView().findViewById(R.id.chat_btn_send_voice);
		// A press at the origin with zero times and meta state; only the down action matters to
		// the voice button.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The file is looked up after the down event, so it is the one that press is recording
		// into; the three bytes are a marker checked again on the server.
		Files.write(recording(chat).toPath(), new byte[] { 7, 7, 7 }); // what the microphone records while the button is held
		// The button stays down for 1600 ms of real time before the up event ends the recording.
		Thread.sleep(1600);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		JSONObject got = vic.next();
		assertEquals(2, got.getInt("type"));
		// server.file returns the stored upload, so equal bytes show the recorded file went up
		// unchanged.
		assertTrue(java.util.Arrays.equals(new byte[] { 7, 7, 7 }, server.file(got.getString("url"))));

		File video = File.createTempFile("clip", ".mp4");
		Files.write(video.toPath(), "frames".getBytes("UTF-8"));
		// Calls the fragment's result handler directly with request code 3 and a "video_path"
		// extra, in place of a video screen.
		chat.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
		got = vic.next();
		assertEquals(7, got.getInt("type"));
		assertEquals("frames", new String(server.file(got.getString("url")), "UTF-8"));

		// The stored three bytes come back as a url that the peer's voice message points to, so
		// the fetched file's length can be checked.
		String url = server.store(new byte[] { 5, 4, 3 }, "answer.amr");
		vic.send(me.id, new JSONObject().put("type", 2).put("text", "2.0''").put("url", url));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, 2, url) >= 0);
		// Clicking the row's bubble starts the fetch; the row is found again by type 2 and url
		// each time, as positions shift while messages arrive.
		bubble(list, at(list, 2, url)).performClick();
		until(() -> {
			ChatMessage m = message(list, at(list, 2, url));
			// A local path whose file holds exactly 3 bytes matches the stored payload, so the
			// voice was downloaded before it plays.
			return m.getPath() != null && new File(m.getPath()).length() == 3;
		});
	}

	@Test
	public void aPickedFaceIsWrittenAsTheDeleteKeyReadsItAndReachesThePeerSo() throws Exception {
		Accounts.User me = newUser("Flo Face"), peer = newUser("Sue Smile");
		logInToChat(me);
		ChatJobsTest.Peer sue = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		EditText input = (EditText) chat.getView().findViewById(R.id.chat_edit_input);
		input.setText("hi");
		// The cursor sits after "hi", so a picked face lands at the end of the text.
		input.setSelection(2);
		tap(chat, R.string.chat_select_grid_face);
		ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.select_grid);
		GridView faces = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		faces.getAdapter().getView(0, null, faces).performClick(); // the first face
		// Runs tasks posted to the main looper so the input has changed before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Grid position 0 writes "[@001]"; position 11, picked below, writes "[@012]".
		assertEquals("hi[@001]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class).length); // drawn as its image
		// The last cell of the face grid is the delete key.
		faces.getAdapter().getView(faces.getAdapter().getCount() - 1, null, faces).performClick(); // the delete key
		shadowOf(Looper.getMainLooper()).idle();
		// One press removes all six characters of "[@001]", not just its last one.
		assertEquals("hi", input.getText().toString()); // the face goes in one step
		faces.getAdapter().getView(11, null, faces).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chat.getView().findViewById(R.id.chat_btn_send_text).performClick();
		// The sent text is the input as typed: "hi" plus the face at position 11.
		assertEquals("hi[@012]", sue.next().getString("text"));
	}

	@Test
	public void aGooseFaceReachesThePeerByNameAndFacesDrawInBothRows() throws Exception {
		Accounts.User me = newUser("Gus Goose"), peer = newUser("Bea Buddy");
		logInToChat(me);
		ChatJobsTest.Peer bea = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		tap(chat, R.string.chat_select_grid_face);
		// Switches the grid to the goose set, whose first page holds ten faces.
		chat.getView().findViewById(R.id.goose_face).performClick();
		ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.select_grid);
		GridView faces = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals(10, faces.getAdapter().getCount());
		// Position 2 is sent by name as "[face_goose_3]" in the message's "face" field.
		faces.getAdapter().getView(2, null, faces).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[face_goose_3]", bea.next().getString("face"));
		// The peer sends a face name in both "text" and "face", as a received face message carries
		// it.
		bea.send(me.id, new JSONObject().put("type", 1).put("text", "[face_gay_1]").put("face", "[face_gay_1]"));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> "[face_gay_1]".equals(m.getText())) >= 0);
		// Both rows must show an image, the sent goose face and the received one.
		for (String face : new String[] { "[face_goose_3]", "[face_gay_1]" }) { // the sender's row and the receiver's
			View row = list.getAdapter().getView(at(list, m -> face.equals(m.getText())), null, list);
			assertTrue(face, ((android.widget.ImageView) row.findViewById(R.id.chat_item_face_image)).getDrawable() != null);
		}
	}

	@Test
	public void aStickerAddedFromTheGalleryIsListedAndTheDeleteTileRemovesIt() throws Exception {
		Accounts.User me = newUser("Stu Sticker");
		logIn(me.email, PASSWORD);
		// The sticker folder lives under external storage and the user's id; it must exist before
		// the screen opens.
		File folder = new File(android.os.Environment.getExternalStorageDirectory() + "/renvenix/golo3/" + me.id + "/customface/");
		folder.mkdirs(); // as the chat's My faces makes it
		Activity page = Robolectric.buildActivity(com.renvenix.golo3.message.view.CustomFaceActivity.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.custom_face_gv);
		// Position 0 is the add tile, which opens the gallery for a result.
		grid.performItemClick(grid.getChildAt(0), 0, 0); // the add tile
		Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
		File picture = File.createTempFile("sticker", ".jpg");
		try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
			// A 40 by 30 JPEG at quality 90 stands as the picked picture.
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		// Three tiles and one file mean the sticker was both saved to the folder and listed.
		until(() -> grid.getAdapter().getCount() == 3 && folder.list().length == 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the delete tile first makes the next tap on the sticker delete it.
		grid.performItemClick(grid.getChildAt(2), 2, 2); // the delete tile
		grid.performItemClick(grid.getChildAt(0), 0, 0); // the sticker
		assertEquals(2, grid.getAdapter().getCount());
		// Two tiles left and an empty folder show the sticker went from the list and from storage.
		assertEquals(0, folder.list().length);
	}

	@Test
	public void aCommentsFaceKeyShowsTheFacesAtTheFirstTap() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The popup opens itself as it is built; the shadow application hands back the last popup
		// shown.
		new com.renvenix.golo3.view.CommentPopupWindow(page, null, null);
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		bar.findViewById(R.id.comment_face_image_detail).performClick();
		// The face pager must be visible after a single tap on the face key.
		assertTrue(bar.findViewById(R.id.vp_face).isShown());
	}

	@Test
	public void pictureFromTheCameraShowsInItsRow() throws Exception {
		Accounts.User me = newUser("Cam Camera"), peer = newUser("Pat Photo");
		logInToChat(me);
		ChatJobsTest.Peer pat = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		// Registers a content provider at the MediaStore authority, since handing the photo's file
		// to the camera goes through it.
		Robolectric.setupContentProvider(host.ProgramHost.Media.class, android.provider.MediaStore.AUTHORITY); // what handing the photo's file to the camera calls
		tap(chat, R.string.chat_select_grid_picture);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.menu_picture_camera).performClick();
		Intent camera = shadowOf(chat.getActivity()).getNextStartedActivityForResult().intent;
		// The camera intent names its output file in EXTRA_OUTPUT; writing a JPEG there plays the
		// camera's part.
		try (java.io.OutputStream out = new java.io.FileOutputStream(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); // the photo
		}
		// A null data intent, as the camera returns; the chat reads the file it named itself.
		shadowOf(chat.getActivity()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent preview = shadowOf(chat.getActivity()).getNextStartedActivityForResult().intent;
		// The preview screen is built from the chat's own intent, so it shows the photo just
		// taken.
		Activity shown = Robolectric.buildActivity(com.renvenix.golo3.message.view.PicturePreviewActivity.class, preview).setup().get();
		// The right title-bar button confirms the picture, and its result intent goes back to the
		// chat.
		Screens.clickRight(shown, 0);
		shadowOf(chat.getActivity()).receiveResult(preview, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
		assertEquals(3, pat.next().getInt("type"));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> m.getType() == 3) >= 0);
		android.widget.ImageView picture = (android.widget.ImageView) list.getAdapter().getView(at(list, m -> m.getType() == 3), null, list)
				.findViewById(R.id.chat_item_other_image);
		// The row's image counts as drawn once it holds a bitmap; the picture may load later than
		// the row appears.
		until(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	public void placeAndCardReachThePeerAndAReceivedPlaceShowsItsAddress() throws Exception {
		Accounts.User me = newUser("Lou Place"), peer = newUser("Cy Card"), sam = newUser("Sam Shown");
		friends(me, peer, sam);
		logInToChat(me);
		FriendsJobsTest.friendList(2);
		ChatJobsTest.Peer cy = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		LocationResult place = new LocationResult(); // the place the map search answers
		place.setLclatlng(new LcLatlng(48.137, 11.575));
		place.setAddress("Marienplatz 1, Munich");
		// The map search screen is skipped; its answer holds a place with coordinates and an
		// address.
		answer(chat, R.string.chat_select_grid_place, LocationSearchActivity.class, new Intent().putExtra("result", place));
		JSONObject got = cy.next();
		assertEquals(4, got.getInt("type"));
		assertEquals("Marienplatz 1, Munich", got.getString("text"));
		// The latitude reaches the peer as the string "48.137", not as a number.
		assertEquals("48.137", got.getString("latitude"));

		answer(chat, R.string.card, SelectContactActivity.class, new Intent().putExtra("nick_name", sam.nickName) // the friend picked
				.putExtra("user_num", sam.id).putExtra("path", ""));
		got = cy.next();
		assertEquals(5, got.getInt("type"));
		assertEquals("Sam Shown", got.getString("nickname"));
		// A card message carries the friend's display name in "nickname" and the friend's id as
		// its text.
		assertEquals(sam.id, got.getString("text"));

		// The received place has text and coordinates only; its row must show the text as the
		// address.
		cy.send(me.id, new JSONObject().put("type", 4).put("text", "Harbour gate 3").put("latitude", "53.54").put("longitude", "9.98"));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> m.getType() == 4 && "Harbour gate 3".equals(m.getText())) >= 0);
		View row = list.getAdapter().getView(at(list, m -> m.getType() == 4 && "Harbour gate 3".equals(m.getText())), null, list);
		assertEquals("Harbour gate 3", ((TextView) row.findViewById(R.id.chat_item_map_text)).getText().toString());
	}

	@Test
	public void reportFromTheFileMenuReachesTheTechniciansPeer() throws Exception {
		Accounts.User me = newUser("Rita Report"), peer = newUser("Ray Receiver");
		friends(me, peer);
		logInToChat(me);
		FriendsJobsTest.friendList(1);
		ChatJobsTest.Peer ray = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		tap(chat, R.string.chat_select_grid_file);
		android.app.Dialog files = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The file menu dialog's report entry opens the report list for a result.
		files.findViewById(R.id.menu_file_report).performClick();
		ReportItem report = new ReportItem(); // the report the technician picks in the report list
		report.setUrl(server.store("<html>Report</html>".getBytes("UTF-8"), "report.html"));
		report.setCar_num_theme("AB 123 brakes");
		// The screen class name comes from ApplicationConfig, so receive checks the report list
		// was the one opened.
		receive(chat, ApplicationConfig.getTechnician_Report(), new Intent().putExtra("REPORT", report));
		JSONObject got = ray.next();
		// The report reaches the peer inside a "check_report" object with its url and title.
		assertEquals(report.getUrl(), got.getJSONObject("check_report").getString("url"));
		assertEquals("AB 123 brakes", got.getJSONObject("check_report").getString("title_name"));
		until(() -> chat.getString(R.string.report_send_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedMessageIsResentThenCopiedAndDeleted() throws Exception {
		Accounts.User me = newUser("Rob Resend"), peer = newUser("Pam Patient");
		logInToChat(me);
		ChatJobsTest.Peer pam = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);

		// With the connection dropped the send fails, so the row's status becomes failed.
		XConnection.getInstance().disConnect(); // the chat connection drops
		((EditText) chat.getView().findViewById(R.id.chat_edit_input)).setText("Are you there?");
		chat.getView().findViewById(R.id.chat_btn_send_text).performClick();
		until(() -> at(list, m -> ChatMessage.STATUS.failed.name().equals(m.getStatus())) >= 0);
		// The ALARM broadcast brings the connection back before the resend is tried.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageParameters.ALARM)); // the check alarm logs in again
		until(() -> XConnection.getInstance().isConnected());

		act(list, at(list, m -> "Are you there?".equals(m.getText())), R.string.re_send);
		assertEquals("Are you there?", pam.next().getString("text"));
		// After the resend the same row's status must turn to done.
		until(() -> ChatMessage.STATUS.done.name().equals(message(list, at(list, m -> "Are you there?".equals(m.getText()))).getStatus()));

		act(list, at(list, m -> "Are you there?".equals(m.getText())), R.string.copy_string);
		// The copy goes to the clipboard as plain text, read here through the text
		// ClipboardManager.
		assertEquals("Are you there?", ((android.text.ClipboardManager) chat.getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

		// The delete label comes from the business module's resources, not the app's.
		act(list, at(list, m -> "Are you there?".equals(m.getText())), com.renvenix.golo3.business.R.string.deleteF);
		// -1 means no row holds the text any longer.
		assertEquals(-1, at(list, m -> "Are you there?".equals(m.getText())));
	}

	@Test
	public void receivedMessageIsForwardedToAnotherFriend() throws Exception {
		Accounts.User me = newUser("Fred Forward"), peer = newUser("Kim Known"), pal = newUser("Lee Later");
		friends(me, peer, pal);
		logInToChat(me);
		FriendsJobsTest.friendList(2);
		ChatJobsTest.Peer kim = new ChatJobsTest.Peer(peer), lee = new ChatJobsTest.Peer(pal);
		// A message from the third friend first makes a history entry, so that chat shows among
		// the recent ones.
		lee.send(me.id, new JSONObject().put("type", 1).put("text", "Hi Fred")); // Lee's chat is among the recent ones
		until(() -> HistoryManager.getInstance(RuntimeEnvironment.getApplication()).queryHistory(pal.id, MessageParameters.Type.single) != null);
		// The role passed is "0" rather than TECHNICIAN; this test needs only the message menu,
		// not the "+" panel.
		MessageChatFragment chat = chatWith(peer, "0");
		kim.send(me.id, new JSONObject().put("type", 1).put("text", "Brake pads are in"));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> "Brake pads are in".equals(m.getText())) >= 0);

		// The forward entry opens the recent-chats picker.
		act(list, at(list, m -> "Brake pads are in".equals(m.getText())), R.string.share_transmit);
		RecentlyChatActivity recent = ChatJobsTest.startedActivity(chat.getActivity(), RecentlyChatActivity.class);
		ListView rows = (ListView) recent.findViewById(R.id.recently_chat_list);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Each row whose chat room is the third friend's id is clicked; other rows are left alone.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (pal.id.equals(((HistoryEntity) rows.getAdapter().getItem(i)).getChatRoom())) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
			}
		}
		// Picking a recent chat opens the message screen, which sends the forwarded text.
		ChatJobsTest.startedActivity(recent, MessageActivity.class);
		JSONObject got = lee.next();
		assertEquals("Brake pads are in", got.getString("text"));
		// The forwarded message comes from the user's own address, id then "@", not from the
		// friend who first sent it.
		assertTrue(got.getString("from").startsWith(me.id + "@"));
	}

	@Test
	public void recentChatsPickerClosesOnTheTitleBarArrow() throws Exception {
		logInToChat(newUser("Rita Recent"));
		RecentlyChatActivity recent = Robolectric.buildActivity(RecentlyChatActivity.class).setup().get();
		// The back arrow lives in the map module's title bar layout, so its id comes from that
		// module's resources.
		recent.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).performClick();
		assertTrue(recent.isFinishing());
	}

	@Test
	public void newsAFriendSentIsCollectedOnTheServer() throws Exception {
		Accounts.User me = newUser("Cora Collect"), peer = newUser("Ned News");
		logInToChat(me);
		ChatJobsTest.Peer ned = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, "0");
		String page = server.store("<html>Tyres</html>".getBytes("UTF-8"), "tyres.html");
		// The "news" field holds a JSON array as a string; one stored page stands for the content,
		// picture and article urls.
		ned.send(me.id, new JSONObject().put("type", 1).put("text", "Winter tyres").put("news", new org.json.JSONArray().put(
				new JSONObject().put("title", "Winter tyres").put("note", "What to check").put("content_url", page)
						.put("pic_url", page).put("article_url", page).put("created", 1700000000L)).toString()));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> "Winter tyres".equals(m.getText())) >= 0);

		// The long press goes to the news content view, which holds the message's menu.
		list.getAdapter().getView(at(list, m -> "Winter tyres".equals(m.getText())), null, list)
				.findViewById(R.id.single_news_content).performLongClick();
		choose(R.string.store_string);
		// The favourite counts once the server holds one for this user whose content has the news
		// title.
		until(() -> server.area(Collect.class).favourites.values().stream().anyMatch(f -> me.id.equals(f.optString("user_id"))
				&& f.optString("content").contains("Winter tyres")));
	}

	@Test
	public void transferOpensForTheChatPartnerAndARankingRedPacketIsClaimed() throws Exception {
		Accounts.User me = newUser("Hana Packet"), peer = newUser("Tom Transfer");
		friends(me, peer);
		logInToChat(me);
		FriendsJobsTest.friendList(1);
		MessageChatFragment chat = chatWith(peer, "0");
		// The transfer entry is in the panel even for the "0" role.
		tap(chat, R.string.red_transfer_accounts_title);
		Intent transfer = shadowOf(chat.getActivity()).getNextStartedActivity();
		assertEquals(RedTransferAccountsRealActivity.class.getName(), transfer.getComponent().getClassName());
		// The transfer screen gets a TransRed aimed at the chat partner's id.
		assertEquals(peer.id, ((TransRed) transfer.getSerializableExtra("transred")).getTargetId());

		// The packet's third argument, 8, is the sum the final assert expects the wallet to gain.
		String packet = server.area(Ranks.class).packet("6", me.id, "8");
		BigDecimal before = server.area(Wallet.class).balance(me.id);
		java.util.Map<String, String> notice = new java.util.HashMap<String, String>(); // the ranking's reward notice
		notice.put("activity_type", "54");
		notice.put("subscribe", new JSONObject().put("sub_type", "3").put("data_type", "6").put("hongbao_id", packet)
				.put("date", "2026-12").put("rank", "1").toString());
		// Pushes the notice to the user over the server's chat connection, as the server sends it.
		server.area(Chat.class).xmpp.activity(me.id, notice);
		// A one-element array lets the lambda keep the intent it found.
		Intent[] opened = new Intent[1];
		// Each call takes the next started activity, so intents for other screens are passed over
		// until the red packet screen appears.
		until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& RedPackageShowActivity.class.getName().equals(opened[0].getComponent().getClassName()));
		RedPackageShowActivity red = Robolectric.buildActivity(RedPackageShowActivity.class, opened[0]).setup().get();
		TextView claim = (TextView) red.findViewById(R.id.red_flaunt);
		// The claim button is tapped only once its text asks the user to claim.
		until(() -> red.getString(R.string.get_red_package).equals(claim.getText().toString()));
		claim.performClick();
		// the screen asks for the packet's state twice when it opens, so a late answer may show the claim button again
		// (the packet is marked claimed before the wallet is credited)
		until(() -> Ranks.CLAIMED.equals(server.area(Ranks.class).packets.get(packet).optString("status"))
				&& server.area(Wallet.class).balance(me.id).compareTo(before) != 0);
		// compareTo ignores scale, so 8 added to the old balance matches however the server writes
		// it.
		assertEquals(0, before.add(new BigDecimal("8")).compareTo(server.area(Wallet.class).balance(me.id)));
	}

	@Test
	public void aRankingRewardOfAnotherKindStillOpensItsRedPacket() throws Exception {
		Accounts.User me = newUser("Rex Reward");
		logInToChat(me);
		String packet = server.area(Ranks.class).packet("5", me.id, "3");
		java.util.Map<String, String> notice = new java.util.HashMap<String, String>();
		notice.put("activity_type", "54");
		// Same notice as the ranking test above but with data_type "5" and rank "2"; the packet
		// must still open.
		notice.put("subscribe", new JSONObject().put("sub_type", "3").put("data_type", "5").put("hongbao_id", packet)
				.put("date", "2026-12").put("rank", "2").toString());
		server.area(Chat.class).xmpp.activity(me.id, notice);
		Intent[] opened = new Intent[1];
		until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& RedPackageShowActivity.class.getName().equals(opened[0].getComponent().getClassName()));
		// The screen gets the packet id from the notice as its "hongbao_id" extra.
		assertEquals(packet, opened[0].getStringExtra("hongbao_id"));
	}

	@Test
	public void remoteDiagnosisWithoutADeviceOffersToRegisterOne() throws Exception {
		Accounts.User me = newUser("Dan Nodevice"), peer = newUser("Tia Tech");
		logInToChat(me);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		// This user has no device, so the remote entry offers a dialog; its submit button leads to
		// device registration.
		tap(chat, R.string.chat_select_grid_remote);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		assertEquals(ApplicationConfig.getRegister_device_class_name(),
				shadowOf(chat.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void acceptedRemoteDiagnosisOpensTheDiagnosisAppAndTellsThePeer() throws Exception {
		Accounts.User me = newUser("Abe Accept"), peer = newUser("Gil Guest");
		PackageInfo diag = new PackageInfo(); // the diagnosis app is installed on the phone
		diag.packageName = "com.renvenix.golo.mobilediagplug";
		// Installing a package of this name makes the diagnosis app present for the chat's check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(diag);
		logInToChat(me);
		ChatJobsTest.Peer gil = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);
		// The request's content is "askfor-" then a serial number; the part after the prefix
		// reaches the app as "SNKey".
		gil.send(me.id, new JSONObject().put("type", 10).put("text", "Please look at my car").put("content", "askfor-SN98765")
				.put("carname", "Demo car"));
		View prompt = chat.getView().findViewById(R.id.tv_remote_prompt);
		until(() -> prompt.getVisibility() == View.VISIBLE);

		// Tapping the prompt and confirming its dialog accepts the request.
		prompt.performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Intent app = shadowOf(chat.getActivity()).getNextStartedActivity();
		assertEquals("com.ifoer.expeditionphone.MainActivity", app.getComponent().getClassName());
		assertEquals("com.renvenix.golo.mobilediagplug", app.getComponent().getPackageName());
		assertEquals("SN98765", app.getStringExtra("SNKey"));
		assertEquals(peer.id, app.getStringExtra("OtherUserID"));
		JSONObject answer = gil.next();
		assertEquals(10, answer.getInt("type"));
		// The answer goes back to the peer as the same type with content "accept".
		assertEquals("accept", answer.getString("content"));
	}

	/** Long-presses the message at position and picks action from its menu. */
	private static void act(ListView list, int position, int action) throws InterruptedException {
		// The menu belongs to the message bubble, not the whole row, so the long press goes there.
		bubble(list, position).performLongClick();
		choose(action);
	}

	/** Picks item from the menu dialog shown last. */
	private static void choose(int item) throws InterruptedException {
		// Runs pending main-looper tasks so the menu dialog exists before it is looked up. The
		// menu's list is found by walking its window's views; each adapter item is compared with
		// the label as text, and the first match is clicked. Example: for R.string.copy_string the
		// label is read from the dialog's context, and the loop stops at the first row equal to
		// it. A menu with no such row fails with the label's text.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView items = listIn(menu.getWindow().getDecorView());
		String name = menu.getContext().getString(item);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (name.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	/**
	 * Depth-first search of a view tree: returns root if it is a ListView, else the first ListView
	 * found in its children in order, else null. Views that are not groups have no children to
	 * search.
	 */
	private static ListView listIn(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			ListView found = listIn(((android.view.ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Makes friends of me and each of pals on the server. */
	static void friends(Accounts.User me, Accounts.User... pals) {
		for (Accounts.User pal : pals) {
			// Befriending is done on the server side only; the app learns of it when it next loads
			// the friend list.
			server.area(serverb.Friends.class).befriend(me.id, pal.id);
		}
	}

	/** Opens the chat's "+" panel and taps its entry named name. */
	static void tap(MessageChatFragment chat, int name) {
		// Opens the "+" panel, then searches only the panel's first grid page. The entry whose
		// NAME equals the string resource id is clicked and the main looper is run so its dialog
		// or screen start has happened. An id not on that page fails with the resource's text.
		chat.getView().findViewById(R.id.chat_btn_select).performClick();
		ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.select_grid);
		GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((SelectAdapter) grid.getAdapter()).getItem(i).get(SelectProvider.NAME) == name) {
				grid.getAdapter().getView(i, null, grid).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + chat.getString(name));
	}

	/** Taps the "+" entry name, which opens screen for a result, and gives the chat that screen's answer. */
	private static void answer(MessageChatFragment chat, int name, Class<?> screen, Intent result) {
		tap(chat, name);
		// tap must come first, since receive reads the screen request tap's entry makes.
		receive(chat, screen.getName(), result);
	}

	/** Gives the chat the answer of the screen (a class name) it opened last for a result. */
	static void receive(MessageChatFragment chat, String screen, Intent result) {
		// Takes the last screen the chat's activity opened for a result and fails if its class is
		// not the one named. The result goes back with the very intent that was asked for, so
		// Robolectric matches it to its request code.
		ShadowActivity.IntentForResult asked = shadowOf(chat.getActivity()).getNextStartedActivityForResult();
		assertEquals(screen, asked.intent.getComponent().getClassName());
		shadowOf(chat.getActivity()).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	/** The file the chat's voice recorder is recording into. */
	private static File recording(MessageChatFragment chat) throws ReflectiveOperationException {
		// The recorder is private inside the fragment's "logic" field, so both fields are read
		// through reflection and made accessible first.
		java.lang.reflect.Field logic = MessageChatFragment.class.getDeclaredField("logic");
		logic.setAccessible(true);
		java.lang.reflect.Field recorder = logic.getType().getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		return ((com.renvenix.golo3.business.im.message.task.RecorderHelper) recorder.get(logic.get(chat))).sampleFile();
	}

	private static ChatMessage message(ListView list, int position) {
		// The adapter's item at a position is taken to be a ChatMessage; at gives positions that
		// hold one.
		return (ChatMessage) list.getAdapter().getItem(position);
	}

	/** The list position of the chat message of type whose url is url, or -1. */
	private static int at(ListView list, int type, String url) {
		// Matches both type and url; url is the receiver of equals, so a message with no url
		// simply does not match.
		return at(list, m -> m.getType() == type && url.equals(m.getURL()));
	}

	/** The list position of the first chat message that is, or -1. */
	static int at(ListView list, java.util.function.Predicate<ChatMessage> is) {
		// Scans in adapter order and returns the first match; items that are not ChatMessage are
		// skipped, and an empty list gives -1.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessage && is.test((ChatMessage) item)) {
				return i;
			}
		}
		return -1;
	}

	/** The bubble of the message at position, which takes clicks and long presses. */
	private static View bubble(ListView list, int position) {
		// Asks the adapter for the row with no view to reuse, then takes its chat_content view,
		// which has the row's click and long-press listeners.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.chat_content);
	}
}
