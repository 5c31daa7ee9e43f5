/*
 * Holds a geographic position as BigDecimal latitude, longitude and acuracidade, optionally with a
 * Location. The constructors take two, three or four of these values, and whatever is left out
 * stays null.
 */
package br.com.alneno.android.core.model;

import android.location.Location;

import java.io.Serializable;
import java.math.BigDecimal;

public class PosicaoGeografica implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No range or null check is enforced; a null coordinate makes ComparacaoPosicaoGeografica's
	 * doubleValue call throw, which it turns into distance 0.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	/**
	 * Accepts any BigDecimal, including null or negative, since nothing here reads it.
	 */
	private BigDecimal acuracidade;
	/**
	 * Stored as given. The latitude and longitude setters do not update it, nor does it update
	 * them. Location is not serializable, so it is left out when the position is serialized.
	 */
	private transient Location location;

	public PosicaoGeografica(BigDecimal latitude, BigDecimal longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public PosicaoGeografica(BigDecimal latitude, BigDecimal longitude, BigDecimal acuracidade) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.acuracidade = acuracidade;
	}

	public PosicaoGeografica(BigDecimal latitude, BigDecimal longitude, BigDecimal acuracidade, Location location) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.acuracidade = acuracidade;
		this.location = location;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public BigDecimal getAcuracidade() {
		return acuracidade;
	}

	public void setAcuracidade(BigDecimal acuracidade) {
		this.acuracidade = acuracidade;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

}
