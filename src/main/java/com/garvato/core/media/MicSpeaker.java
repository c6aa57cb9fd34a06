package com.garvato.core.media;

import java.util.List;

/**
 * A user shown in the channel's speaker list. Two speakers are equal when their uids are; the
 * times of the last start and stop of speech order the list.
 */
public class MicSpeaker {

	private final long uid;

	private final String nickname;

	private final String logo;

	private boolean speaking;

	private long lastSpeakTime;

	private long lastMuteTime;

	public MicSpeaker(long uid, String nickname, String logo) {
		this.uid = uid;
		this.nickname = nickname;
		this.logo = logo;
	}

	public long uid() {
		return uid;
	}

	public String nickname() {
		return nickname;
	}

	public void startSpeak() {
		speaking = true;
		lastSpeakTime = System.currentTimeMillis();
	}

	public void stopSpeak() {
		speaking = false;
		lastMuteTime = System.currentTimeMillis();
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public long getLastMuteTime() {
		return lastMuteTime;
	}

	/**
	 * The speaker who started speaking last, or null for an empty list.
	 */
	public static MicSpeaker getRecentlySpeaker(List<MicSpeaker> speakers) {
		MicSpeaker recent = null;
		if (speakers != null) {
			for (MicSpeaker s : speakers) {
				if (recent == null || s.lastSpeakTime > recent.lastSpeakTime) {
					recent = s;
				}
			}
		}
		return recent;
	}

	/**
	 * Of the speakers not speaking now, the one silent for longest; null when all are speaking.
	 */
	public static MicSpeaker getFurthestNoSpeaker(List<MicSpeaker> speakers) {
		MicSpeaker furthest = null;
		if (speakers != null) {
			for (MicSpeaker s : speakers) {
				if (!s.speaking && (furthest == null || s.lastMuteTime < furthest.lastMuteTime)) {
					furthest = s;
				}
			}
		}
		return furthest;
	}

	/**
	 * Of the speakers speaking now, the one speaking for longest; null when none is.
	 */
	public static MicSpeaker getFurthestSpeaker(List<MicSpeaker> speakers) {
		MicSpeaker furthest = null;
		if (speakers != null) {
			for (MicSpeaker s : speakers) {
				if (s.speaking && (furthest == null || s.lastSpeakTime < furthest.lastSpeakTime)) {
					furthest = s;
				}
			}
		}
		return furthest;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MicSpeaker && ((MicSpeaker) o).uid == uid;
	}

	@Override
	public int hashCode() {
		return (int) (uid ^ (uid >>> 32));
	}

	@Override
	public String toString() {
		return "MicSpeaker{uid=" + uid + ", nickname=" + nickname + ", speaking=" + speaking + "}";
	}
}
