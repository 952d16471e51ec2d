package aba.giang.lib.data;

import java.io.Serializable;

/**
 * A ringtone's title and uri; an empty uri plays nothing. Two ringtones are equal when their uris
 * are equal.
 */
public class Ringtone implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String uri;

	public Ringtone(String title, String uri) {
		this.title = title;
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Ringtone)) {
			return false;
		}
		String other = ((Ringtone) o).uri;
		return uri == null ? other == null : uri.equals(other);
	}

	@Override
	public int hashCode() {
		return uri == null ? 0 : uri.hashCode();
	}
}
