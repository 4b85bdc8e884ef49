package com.renvenix.golo3.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the phone's contacts off the main thread and hands the list, sorted by the pinyin of the
 * names, to the listener on the main thread as the result of an Event; cancelThread drops a
 * pending answer.
 */
public class PhoneManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	public PhoneManager(Context context) {
		this.context = context;
	}

	public void getPhoneList(final EventListener listener) {
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Event<List<MobileEntity>> event = new Event<List<MobileEntity>>("phone_list", 0);
				try {
					List<MobileEntity> list = new FriendsInterface(context).readPhoneInfo();
					for (MobileEntity e : list)
						e.setSort_key(String.valueOf(StringUtils.getPingYin(e.getNick_name())));
					Collections.sort(list, new Comparator<MobileEntity>() {
						@Override
						public int compare(MobileEntity a, MobileEntity b) {
							return a.getSort_key().compareToIgnoreCase(b.getSort_key());
						}
					});
					event.setStatusCode(4);
					event.setResult(list);
				} catch (RuntimeException e) {
					event.setStatusCode(3);
					event.setMessage(e.getMessage());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled)
							listener.onEvent(event);
					}
				});
			}
		}).start();
	}

	public void cancelThread() {
		cancelled = true;
	}
}
