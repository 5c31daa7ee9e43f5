/*
 * Measures the straight-line distance in meters between two positions with
 * android.location.Location.distanceTo and tests it against an accepted limit. Null positions
 * count as acceptable. Missing coordinates make the distance 0.
 */
package br.com.alneno.android.core.model;

import android.location.Location;

import br.com.alneno.android.core.util.NumberUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class ComparacaoPosicaoGeografica implements Serializable {

	private static final long serialVersionUID = 1L;

	private PosicaoGeografica posicao1;
	private PosicaoGeografica posicao2;
	private long distanciaMetrosAceitavel;

	/**
	 * Any exception, such as a null position or coordinate, is dropped and the result is 0, the
	 * same as for two identical points.
	 */
	public float calcularDistanciaEntrePosicoes() {
		try {
			Location loc1 = new Location("posicao1");
			loc1.setLatitude(posicao1.getLatitude().doubleValue());
			loc1.setLongitude(posicao1.getLongitude().doubleValue());

			Location loc2 = new Location("posicao2");
			loc2.setLatitude(posicao2.getLatitude().doubleValue());
			loc2.setLongitude(posicao2.getLongitude().doubleValue());

			return loc1.distanceTo(loc2);
		} catch (Exception e) {
			// não faz nada
		}

		return 0;
	}

	public String getDistanciaEntrePosicoesFormatada() {
		// The float is widened, so new BigDecimal keeps its exact binary value; for example, 12.3f
		// becomes 12.30000019073486328125 before formatting with scale argument 1.
		return NumberUtils.formatarNumero(new BigDecimal(calcularDistanciaEntrePosicoes()), 1);
	}

	public ComparacaoPosicaoGeografica(PosicaoGeografica posicao1, PosicaoGeografica posicao2, long distanciaMetrosAceitavel) {
		super();
		this.posicao1 = posicao1;
		this.posicao2 = posicao2;
		this.distanciaMetrosAceitavel = distanciaMetrosAceitavel;
	}

	public PosicaoGeografica getPosicao1() {
		return posicao1;
	}

	public void setPosicao1(PosicaoGeografica posicao1) {
		this.posicao1 = posicao1;
	}

	public PosicaoGeografica getPosicao2() {
		return posicao2;
	}

	public void setPosicao2(PosicaoGeografica posicao2) {
		this.posicao2 = posicao2;
	}

	public boolean isDistanciaMetrosAceitavel() {
		// Null positions return true before any distance is computed; otherwise the long limit is
		// compared as a float, so a limit of 100 with a distance of 100.4 gives false.
		return posicao1 == null || posicao2 == null || distanciaMetrosAceitavel >= this.calcularDistanciaEntrePosicoes();
	}

}
