/*
 * Turns protocol-layer callbacks about a remote peer into JSON event strings and hands each one to
 * the AdapterCallback given at construction. Every handler checks its DeviceInfo, builds an
 * envelope that names the event, and calls the callback once as the last step of its try block.
 * Most handlers go through the static session manager reached via Adapter. They send only when
 * that manager yields a non-empty tag for the device. So onConnect or onConnectEcho, which
 * register a session, must run before key, touch, media or app events for that device are passed
 * on. Discovery echoes register the device with the discovery manager instead, and onConnectEcho
 * and onDisconnect look devices up there. Failures while building or sending an event are caught
 * and printed, never rethrown, and a failed event is dropped rather than sent half-built.
 */
package com.zalritix.android.mtpi.adapter.event;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.AdapterCallback;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each envelope is a JSONObject with an "Event" name and, when present, a "Tag" and a "Param".
 * "Param" holds the toString() of an inner JSONObject, so the receiver gets a JSON string nested
 * inside JSON and must parse it a second time. For example, a key press arrives as
 * {"Event":"OnKey","Param":"{\"Key\":4}","Tag":...}.
 */
public class EventManager implements ProtocolCallback {
	private static final String TAG = EventManager.class.getSimpleName();
	/**
	 * Set only by the constructor. If it is null, every handler's call to event() throws a
	 * NullPointerException, which the generic catch prints, so no event reaches anyone.
	 */
	private AdapterCallback mCallback = null;

	/**
	 * 事件处理构造函数，同时把回调接口传入
	 */
	public EventManager(AdapterCallback callback) {
		Log.d(TAG, "EventManager() start");
		// The callback is stored as given, with no null check; see the field comment for what a
		// null does later.
		mCallback = callback;
		Log.d(TAG, "EventManager() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onDeviceDiscovery(DeviceInfo info) {
		Log.d(TAG, "onDeviceDiscovery() start");
		if (info != null) {
			try {
				// Discovery is the one event sent with neither a Tag nor a "Param". The device
				// fields go under "Info", and nothing is registered with any manager here.
				JSONObject jsonData = new JSONObject();

				// 设备信息
				JSONObject infoJson = new JSONObject();
				// With the Android JSONObject, putting a null value removes the key, so a device
				// with a null name or IP simply lacks that field rather than carrying null.
				infoJson.put("Name", info.getName());
				infoJson.put("PasswordFlag", info.getPasswordFlag());
				infoJson.put("DeviceID", info.getDeviceID());
				infoJson.put("Ip", info.getIp());
				infoJson.put("Protocol", info.getProtocol());
				infoJson.put("Capabilities", info.getCapabilities());

				jsonData.put("Event", "OnDeviceDiscovery");
				// Stored as a string, like "Param" elsewhere, so the receiver parses "Info" a
				// second time.
				jsonData.put("Info", infoJson.toString());

				// 回调
				mCallback.event(jsonData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onDeviceDiscovery(): info is null!");
		}
		Log.d(TAG, "onDeviceDiscovery() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onDeviceDiscoveryEcho(DeviceInfo info) {
		Log.d(TAG, "onDeviceDiscoveryEcho() start");
		if (info != null) {
			try {
				JSONObject jsonData = new JSONObject();

				// 参数
				JSONObject paramJson = new JSONObject();
				paramJson.put("Name", info.getName());
				paramJson.put("PasswordFlag", info.getPasswordFlag());
				paramJson.put("DeviceID", info.getDeviceID());
				paramJson.put("Ip", info.getIp());
				paramJson.put("Protocol", info.getProtocol());
				paramJson.put("Capabilities", info.getCapabilities());

				jsonData.put("Event", "OnDeviceDiscoveryEcho");
				jsonData.put("Param", paramJson.toString());

				// 添加到设备集合
				String tag = Adapter.getDiscoveryManager().addDiscoverer(info);
				jsonData.put("Tag", tag);

				// 回调
				mCallback.event(jsonData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onDeviceDiscoveryEcho(): info is null!");
		}
		Log.d(TAG, "onDeviceDiscoveryEcho() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onConnect(DeviceInfo info, String name, String password) {
		Log.d(TAG, "onConnect() start");
		if (info != null) {
			try {
				boolean result = false;
				// The expected password is the local device's own description, not anything in
				// info. A null and an empty string both mean that no password is set.
				String devicePass = Adapter.getDeviceInfo()
						.getDeviceDescription().getPassword();
				// Accepts only when both sides agree. For example, "1234" against "1234" gives
				// true; "" or null against a null or "" device password gives true; "" against
				// "abc" gives false; "abc" against "" gives false.
				if (password != null && password.length() > 0) {
					if (devicePass != null && devicePass.length() > 0
							&& password.equals(devicePass)) {
						result = true;
					}
				} else {
					if (devicePass == null || devicePass.length() == 0) {
						result = true;
					}
				}

				JSONObject jsonData = new JSONObject();

				// 参数
				JSONObject paramJson = new JSONObject();
				// The name field comes from the connect request's name argument, not from
				// info.getName(), and a null name drops the key.
				paramJson.put("Name", name);
				paramJson.put("Result", result);
				paramJson.put("Ip", info.getIp());

				// Only an accepted connection gets a session and a Tag. A rejected one is sent
				// without a Tag but with the peer's full description under "Info", so the receiver
				// still knows who was refused.
				if (result) {
					String tag = Adapter.getSessionManager()
							.addSession(info);
					jsonData.put("Tag", tag);
				} else {
					// 拒绝连接
					JSONObject infoJson = new JSONObject();
					infoJson.put("Name", info.getName());
					infoJson.put("PasswordFlag", info.getPasswordFlag());
					infoJson.put("DeviceID", info.getDeviceID());
					infoJson.put("Ip", info.getIp());
					infoJson.put("Protocol", info.getProtocol());
					infoJson.put("Capabilities", info.getCapabilities());
					jsonData.put("Info", infoJson.toString());
				}

				// These keys are written after the branch, so both outcomes carry the same Event
				// and Param. Key order in the output is not significant to JSON.
				jsonData.put("Event", "OnConnect");
				jsonData.put("Param", paramJson.toString());

				// 回调
				mCallback.event(jsonData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onConnect(): info is null!");
		}
		Log.d(TAG, "onConnect() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onConnectEcho(DeviceInfo info, boolean connect, String host) {
		Log.d(TAG, "onConnectEcho() start");
		if (info != null) {
			try {
				// 更新连接集合
				String tag = Adapter.getSessionManager().getTag(info);
				DeviceInfo session = Adapter.getDiscoveryManager()
						.getCurDiscoverer(tag);
				// If the discovery lookup gives null, the incoming info is used instead, so an
				// echo from a device that was never discovered still creates a session.
				if (session == null) {
					session = info;
				}
				if (session != null) {
					// The current session is cleared before the device is added again. The Tag
					// sent is the one from this fresh addSession call, not the tag looked up
					// above.
					Adapter.getSessionManager().clearCurSession();
					// 添加到集合
					tag = Adapter.getSessionManager().addSession(session);

					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// "Result" carries the remote connect outcome as given; this method registers
					// the session whether it is true or false.
					paramJson.put("Result", connect);
					paramJson.put("Host", host);

					jsonData.put("Event", "OnConnectEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onConnectEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onConnectEcho(): info is null!");
		}
		Log.d(TAG, "onConnectEcho() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onDisconnect(DeviceInfo info) {
		Log.d(TAG, "onDisconnect() start");
		if (info != null) {
			try {
				// Unlike onConnectEcho, there is no fallback to info here. A device missing from
				// the discovery manager under its session tag yields a null record, and no
				// disconnect event is sent.
				String tag = Adapter.getSessionManager().getTag(info);
				DeviceInfo session = Adapter.getDiscoveryManager()
						.getCurDiscoverer(tag);
				if (session != null) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// Fields are read from the stored discovery record rather than from info, and
					// no Tag is attached. The receiver identifies the device by these fields
					// alone.
					paramJson.put("Name", session.getName());
					paramJson.put("PasswordFlag", session.getPasswordFlag());
					paramJson.put("DeviceID", session.getDeviceID());
					paramJson.put("Ip", session.getIp());
					paramJson.put("Protocol", session.getProtocol());
					paramJson.put("Capabilities", session.getCapabilities());

					jsonData.put("Event", "OnDisconnect");
					jsonData.put("Param", paramJson.toString());

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onDisconnect(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onDisconnect(): info is null!");
		}
		Log.d(TAG, "onDisconnect() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onKey(DeviceInfo info, int key) {
		Log.d(TAG, "onKey() start");
		if (info != null) {
			try {
				// This is the pattern shared by the remaining handlers except onGetAppListEcho. A
				// null or empty tag means the device has no session, and the event is logged and
				// dropped instead of sent.
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The key code is passed through unchanged, and no mapping or range check is
					// applied.
					paramJson.put("Key", key);

					jsonData.put("Event", "OnKey");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onKey(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onKey(): info is null!");
		}
		Log.d(TAG, "onKey() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onTouch(DeviceInfo info, int event, double x, double y) {
		Log.d(TAG, "onTouch() start");
		if (info != null) {
			try {
				// Touch events need an established session, just as key events do.
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Event", event);
					// The Android JSONObject rejects NaN and infinite doubles with a
					// JSONException. A touch at a non-finite coordinate is therefore caught and
					// dropped, not sent.
					paramJson.put("X", x);
					paramJson.put("Y", y);

					jsonData.put("Event", "OnTouch");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onTouch(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onTouch(): info is null!");
		}
		Log.d(TAG, "onTouch() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onSensor(DeviceInfo info, int type, double x, double y, double z) {
		Log.d(TAG, "onSensor() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					// The sensor type and the three axis values are forwarded as given. A NaN or
					// infinite axis throws a JSONException, and the reading is lost.
					paramJson.put("Type", type);
					paramJson.put("X", x);
					paramJson.put("Y", y);
					paramJson.put("Z", z);

					jsonData.put("Event", "OnSensor");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onSensor(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onSensor(): info is null!");
		}
		Log.d(TAG, "onSensor() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onScreenSnap(DeviceInfo info) {
		Log.d(TAG, "onScreenSnap() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// Carries no "Param" key at all, so the receiver must not expect one for this
					// event.
					jsonData.put("Event", "OnScreenSnap");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onScreenSnap(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onScreenSnap(): info is null!");
		}
		Log.d(TAG, "onScreenSnap() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onScreenSnapEcho(DeviceInfo info, String url) {
		Log.d(TAG, "onScreenSnapEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// A null url removes the key, so the receiver may get a "Param" of "{}".
					paramJson.put("Url", url);

					jsonData.put("Event", "OnScreenSnapEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onScreenSnapEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onScreenSnapEcho(): info is null!");
		}
		Log.d(TAG, "onScreenSnapEcho() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onShowPix(DeviceInfo info, String url, boolean state) {
		Log.d(TAG, "onShowPix() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Url", url);
					// The Url and State pair is built the same way in onAddShowPix; only the event
					// name tells the two apart.
					paramJson.put("State", state);

					jsonData.put("Event", "OnShowPix");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onShowPix(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onShowPix(): info is null!");
		}
		Log.d(TAG, "onShowPix() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onAddShowPix(DeviceInfo info, String url, boolean state) {
		Log.d(TAG, "onAddShowPix() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Url", url);
					paramJson.put("State", state);

					jsonData.put("Event", "OnAddShowPix");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onAddShowPix(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onAddShowPix(): info is null!");
		}
		Log.d(TAG, "onAddShowPix() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onShowVideo(DeviceInfo info, String url, String name, int time,
			boolean state) {
		Log.d(TAG, "onShowVideo() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					// Null strings here are omitted from Param rather than sent as null. Time is
					// sent as the int it was given, with no unit conversion.
					paramJson.put("Url", url);
					paramJson.put("Name", name);
					paramJson.put("Time", time);
					paramJson.put("State", state);

					jsonData.put("Event", "OnShowVideo");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onShowVideo(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onShowVideo(): info is null!");
		}
		Log.d(TAG, "onShowVideo() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onAddShowVideo(DeviceInfo info, String url, String name,
			int time, boolean state) {
		Log.d(TAG, "onAddShowVideo() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Url", url);
					// The same fields as onShowVideo; only the event name differs.
					paramJson.put("Name", name);
					paramJson.put("Time", time);
					paramJson.put("State", state);

					jsonData.put("Event", "OnAddShowVideo");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onAddShowVideo(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onAddShowVideo(): info is null!");
		}
		Log.d(TAG, "onAddShowVideo() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onShowVideoEcho(DeviceInfo info, String name, int time) {
		Log.d(TAG, "onShowVideoEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Name", name);
					paramJson.put("Time", time);
					// Only the name and time go out in the echo, not the url or state.
					jsonData.put("Event", "OnShowVideoEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onShowVideoEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onShowVideoEcho(): info is null!");
		}
		Log.d(TAG, "onShowVideoEcho() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onShowAudio(DeviceInfo info, String url, String name,
			String artist, String album, int time, boolean state) {
		Log.d(TAG, "onShowAudio() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					// Artist and album are optional in effect: a null value drops that key from
					// Param.
					paramJson.put("Url", url);
					paramJson.put("Name", name);
					paramJson.put("Artist", artist);
					paramJson.put("Album", album);
					paramJson.put("Time", time);
					paramJson.put("State", state);

					jsonData.put("Event", "OnShowAudio");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onShowAudio(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onShowAudio(): info is null!");
		}
		Log.d(TAG, "onShowAudio() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onAddShowAudio(DeviceInfo info, String url, String name,
			String artist, String album, int time, boolean state) {
		Log.d(TAG, "onAddShowAudio() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Url", url);
					// Built the same way as onShowAudio; the receiver tells them apart only by the
					// event name.
					paramJson.put("Name", name);
					paramJson.put("Artist", artist);
					paramJson.put("Album", album);
					paramJson.put("Time", time);
					paramJson.put("State", state);

					jsonData.put("Event", "OnAddShowAudio");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onAddShowAudio(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onAddShowAudio(): info is null!");
		}
		Log.d(TAG, "onAddShowAudio() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onShowAudioEcho(DeviceInfo info, String name, int time) {
		Log.d(TAG, "onShowAudioEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					// Reuses the Name and Time keys of the video echo, so the event name is what
					// separates audio from video.
					paramJson.put("Name", name);
					paramJson.put("Time", time);

					jsonData.put("Event", "OnShowAudioEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onShowAudioEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onShowAudioEcho(): info is null!");
		}
		Log.d(TAG, "onShowAudioEcho() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlayStart(DeviceInfo info) {
		Log.d(TAG, "onPlayStart() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// Playback controls from here through onPlayPrevious send only Event and Tag,
					// with no Param.
					jsonData.put("Event", "OnPlayStart");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlayStart(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlayStart(): info is null!");
		}
		Log.d(TAG, "onPlayStart() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlayPause(DeviceInfo info) {
		Log.d(TAG, "onPlayPause() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// Same shape as OnPlayStart, with no arguments.
					jsonData.put("Event", "OnPlayPause");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlayPause(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlayPause(): info is null!");
		}
		Log.d(TAG, "onPlayPause() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlayStop(DeviceInfo info) {
		Log.d(TAG, "onPlayStop() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// Same shape as the other playback controls, with no arguments.
					jsonData.put("Event", "OnPlayStop");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlayStop(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlayStop(): info is null!");
		}
		Log.d(TAG, "onPlayStop() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlayNext(DeviceInfo info) {
		Log.d(TAG, "onPlayNext() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// Same shape as the other playback controls, with no arguments.
					jsonData.put("Event", "OnPlayNext");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlayNext(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlayNext(): info is null!");
		}
		Log.d(TAG, "onPlayNext() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlayPrevious(DeviceInfo info) {
		Log.d(TAG, "onPlayPrevious() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// The receiver must match this event name exactly as written here.
					jsonData.put("Event", "onPlayPrevious");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlayPrevious(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlayPrevious(): info is null!");
		}
		Log.d(TAG, "onPlayPrevious() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onPlaySeek(DeviceInfo info, int time) {
		Log.d(TAG, "onPlaySeek() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// 参数
					JSONObject paramJson = new JSONObject();
					// The seek position is forwarded as an int, with no range check against the
					// media length.
					paramJson.put("Time", time);

					jsonData.put("Event", "OnPlaySeek");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onPlaySeek(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onPlaySeek(): info is null!");
		}
		Log.d(TAG, "onPlaySeek() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onGetSeek(DeviceInfo info) {
		Log.d(TAG, "onGetSeek() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// Left empty on purpose, so the envelope carries a "Param" of "{}" for this
					// request. Handlers without a Param, such as onPlayStart, omit the key
					// instead.
					JSONObject paramJson = new JSONObject();

					jsonData.put("Event", "OnGetSeek");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetSeek(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onGetSeek(): info is null!");
		}
		Log.d(TAG, "onGetSeek() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onGetSeekEcho(DeviceInfo info, int time) {
		Log.d(TAG, "onGetSeekEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The echo returns the queried position under the same "Time" key that
					// onPlaySeek uses.
					paramJson.put("Time", time);

					jsonData.put("Event", "OnGetSeekEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetSeekEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onGetSeekEcho(): info is null!");
		}
		Log.d(TAG, "onGetSeekEcho() end");
	}

	@Override
	public void onGetPlayerState(DeviceInfo info) {
		Log.d(TAG, "onGetPlayerState() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// As in onGetSeek, an empty Param is sent as "{}".
					JSONObject paramJson = new JSONObject();

					jsonData.put("Event", "OnGetPlayerState");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetPlayerState(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onGetPlayerState(): info is null!");
		}
		Log.d(TAG, "onGetPlayerState() end");
	}

	/** {@inheritDoc} */
	@Override
	public void onGetPlayerStateEcho(DeviceInfo info, int state) {
		Log.d(TAG, "onGetPlayerStateEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The player state is passed on as a raw int; this class gives its values no
					// meaning.
					paramJson.put("State", state);

					jsonData.put("Event", "OnGetPlayerStateEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetPlayerStateEcho(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onGetPlayerStateEcho(): info is null!");
		}
		Log.d(TAG, "onGetPlayerStateEcho() end");
	}

	@Override
	public void onSetDesktop(DeviceInfo info, String url) {
		Log.d(TAG, "onSetDesktop() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// A null url drops the key, leaving a Param of "{}".
					paramJson.put("Url", url);

					jsonData.put("Event", "OnSetDesktop");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onSetDesktop(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onSetDesktop(): info is null!");
		}
		Log.d(TAG, "onSetDesktop() end");
	}

	@Override
	public void onGetAppList(DeviceInfo info) {
		Log.d(TAG, "onGetAppList() start");
		if (info != null) {
			try {
				// For a device whose protocol value is 2, a session is added before the lookup
				// below. The lookup can then find a tag even though no onConnect ran for that
				// device. For any other value, a device without a session is dropped as usual.
				if (info.getProtocol() == 2){
					String tagSave = Adapter.getSessionManager().addSession(info);
					Log.e(TAG, "tagSave: " + tagSave);
				}
				// For the protocol-2 case this reads the tag back from the session manager rather
				// than using tagSave directly.
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					jsonData.put("Event", "OnGetAppList");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetAppList(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onGetAppList(): info is null!");
		}
		Log.d(TAG, "onGetAppList() end");
	}

	@Override
	public void onGetAppListEcho(DeviceInfo info,String data) {
		Log.d(TAG, "onGetAppListEcho() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// Data is placed in Param as the string received, so any structure inside it
					// is nested a third level deep.
					paramJson.put("Data", data);

					jsonData.put("Event", "OnGetAppListEcho");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onGetAppListEcho(): session is null!");
					// Unlike every other session-bound event, the app list is still sent without a
					// session. Only the "Tag" key is left out, so receivers must handle an
					// OnGetAppListEcho with no Tag.
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("Data", data);

					jsonData.put("Event", "OnGetAppListEcho");
					jsonData.put("Param", paramJson.toString());

					// 回调
					mCallback.event(jsonData.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "onGetAppListEcho(): info is null!");
		}
		Log.d(TAG, "onGetAppListEcho() end");
	}

	@Override
	public void onStartApp(DeviceInfo info, String pack) {
		Log.d(TAG, "onStartApp() start");
		// A null or empty package name takes the same else branch as a null info, so nothing is
		// sent.
		if (info != null && pack != null && pack.length() > 0) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("PackName", pack);

					jsonData.put("Event", "OnStartApp");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onStartApp(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onStartApp(): info is null!");
		}
		Log.d(TAG, "onStartApp() end");
	}

	@Override
	public void onStopApp(DeviceInfo info,String pack) {
		Log.d(TAG, "onStopApp() start");
		// As with onStartApp, an empty or null package name is dropped before any session lookup.
		if (info != null && pack != null && pack.length() > 0) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					paramJson.put("PackName", pack);

					jsonData.put("Event", "OnStopApp");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onStopApp(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onStopApp(): info is null!");
		}
		Log.d(TAG, "onStopApp() end");
	}

	@Override
	public void onCloseAllWindow(DeviceInfo info) {
		Log.d(TAG, "onCloseAllWindow() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();
					// Carries no Param, so a missing session is the only way this event is
					// dropped.
					jsonData.put("Event", "OnCloseAllWindow");
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onCloseAllWindow(): info is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onCloseAllWindow(): info is null!");
		}
		Log.d(TAG, "onCloseAllWindow() end");
	}

	@Override
	public void onSetRotation(DeviceInfo info, int degrees) {
		Log.d(TAG, "onSetRotation() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The degrees value is forwarded as given, with no normalisation to a fixed
					// range.
					paramJson.put("Degrees", degrees);

					jsonData.put("Event", "onSetRotation");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onSetRotation(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onSetRotation(): info is null!");
		}
		Log.d(TAG, "onSetRotation() end");
	}

	@Override
	public void onDownLoadApk(DeviceInfo info, String apkPath) {
		Log.d(TAG, "onDownLoadApk() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The path is passed through untouched; no file or URL checks are made here.
					paramJson.put("ApkPath", apkPath);

					jsonData.put("Event", "onDownLoadApk");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onDownLoadApk(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onDownLoadApk(): info is null!");
		}
		Log.d(TAG, "onDownLoadApk() end");
	}

	@Override
	public void onUninstallApk(DeviceInfo info, String packName) {
		Log.d(TAG, "onUninstallApk() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// Sent under the same "PackName" key that onStartApp and onStopApp use, but
					// without their empty-name check. A null packName just removes the key.
					paramJson.put("PackName", packName);

					jsonData.put("Event", "onUnInstallApk");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onUninstallApk(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onUninstallApk(): info is null!");
		}
		Log.d(TAG, "onUninstallApk() end");
	}

	@Override
	public void onVoiceText(DeviceInfo info, String text) {
		Log.d(TAG, "onVoiceText() start");
		if (info != null) {
			try {
				String tag = Adapter.getSessionManager().getTag(info);
				if (tag != null && tag.length() > 0) {
					JSONObject jsonData = new JSONObject();

					// 参数
					JSONObject paramJson = new JSONObject();
					// The recognised text is forwarded as one string. A null text removes the key,
					// and the receiver gets a Param of "{}".
					paramJson.put("VoiceText", text);

					jsonData.put("Event", "onVoiceText");
					jsonData.put("Param", paramJson.toString());
					jsonData.put("Tag", tag);

					// 回调
					mCallback.event(jsonData.toString());
				} else {
					Log.e(TAG, "onVoiceText(): session is null!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "onVoiceText(): info is null!");
		}
		Log.d(TAG, "onVoiceText() end");
	}

}
