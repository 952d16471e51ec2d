package aba.giang.lib.data;

import com.google.common.base.Objects;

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
		return o instanceof Ringtone && Objects.equal(uri, ((Ringtone) o).uri);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uri);
	}
}
