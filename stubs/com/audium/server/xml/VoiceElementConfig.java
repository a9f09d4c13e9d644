// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The settings and audio groups of one voice element.
 */
public class VoiceElementConfig extends ElementConfig {

	/**
	 * A numbered group of audio, e.g. nomatch_audio_group 2, and the prompt text it plays.
	 */
	public static class AudioGroup {

		private String name;
		private int count;
		private final String text;

		public AudioGroup(String name, int count, String text) {
			this.name = name;
			this.count = count;
			this.text = text;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAudioGroupCount() {
			return count;
		}

		public void setAudioGroupCount(int count) {
			this.count = count;
		}

		public String getText() {
			return text;
		}

	}

	private final List<AudioGroup> audioGroups = new ArrayList<AudioGroup>();

	public AudioGroup getAudioGroup(String name, int count) {
		for (AudioGroup group : audioGroups) {
			if (group.getName().equals(name) && group.getAudioGroupCount() == count) {
				return group;
			}
		}
		return null;
	}

	public List getAudioGroupList(String name) {
		List<AudioGroup> list = new ArrayList<AudioGroup>();
		for (AudioGroup group : audioGroups) {
			if (group.getName().equals(name)) {
				list.add(group);
			}
		}
		Collections.sort(list, new Comparator<AudioGroup>() {
			public int compare(AudioGroup a, AudioGroup b) {
				return a.getAudioGroupCount() - b.getAudioGroupCount();
			}
		});
		return list.isEmpty() ? null : list;
	}

	public void removeAudioGroup(String name, int count) {
		for (Iterator<AudioGroup> i = audioGroups.iterator(); i.hasNext(); ) {
			AudioGroup group = i.next();
			if (group.getName().equals(name) && group.getAudioGroupCount() == count) {
				i.remove();
			}
		}
	}

	public void setAudioGroup(AudioGroup group) {
		removeAudioGroup(group.getName(), group.getAudioGroupCount());
		audioGroups.add(group);
	}

}
