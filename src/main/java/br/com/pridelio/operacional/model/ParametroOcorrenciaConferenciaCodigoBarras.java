/*
 * Maps a table row keyed by a unique text id that holds an occurrence name, its id, a type and
 * text flags, and converts a list of such rows to selection labels and back. toListString builds
 * labels of the form name followed by the occurrence id in parentheses, after an empty first
 * entry. loadParametroOcorrenciaConferenciaCodigoBarras finds the row whose rebuilt label equals a
 * given text, so both methods must build the label the same way.
 */
package br.com.pridelio.operacional.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ParametroOcorrenciaConferenciaCodigoBarras")
public class ParametroOcorrenciaConferenciaCodigoBarras extends BaseModel<String> {

    /**
     * Unique text key returned by getId, matching the key type declared through BaseModel<String>;
     * the numeric idParametroOcorrenciaConferenciaCodigoBarras is a separate column.
     */
    @Column(name="id")
    @Unique
    private String id;

    @Column(name="idParametroOcorrenciaConferenciaCodigoBarras")
    private Long idParametroOcorrenciaConferenciaCodigoBarras;

    @Column(name="nomeOcorrencia")
    private String nomeOcorrencia;

    /**
     * interrompeProcesso and exigeFoto are kept as text rather than boolean, and their values are
     * not checked in this class.
     */
    @Column(name="interrompeProcesso")
    private String interrompeProcesso;

    @Column(name="tipo")
    private String tipo;

    @Column(name="idOcorrencia")
    private String idOcorrencia;

    @Column(name="exigeFoto")
    private String exigeFoto;

    @Column(name="idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;



    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
    }

    public String getIdOcorrencia() {
        return idOcorrencia;
    }

    public void setIdOcorrencia(String idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getNomeOcorrencia() {
        return nomeOcorrencia;
    }

    public void setNomeOcorrencia(String nomeOcorrencia) {
        this.nomeOcorrencia = nomeOcorrencia;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getInterrompeProcesso() {
        return interrompeProcesso;
    }
    public void setInterrompeProcesso(String interrompeProcesso) {
        this.interrompeProcesso = interrompeProcesso;
    }

    public String getExigeFoto() {
        return exigeFoto;
    }

    public void setExigeFoto(String exigeFoto) {
        this.exigeFoto = exigeFoto;
    }


    /**
     * Returns one more entry than the input: index 0 is an empty string and entry i+1 is the label
     * of input i, e.g. name Avaria with id 12 gives "Avaria (12)". A null name or id is written as
     * the text null, and a null list throws NullPointerException.
     */
    public static List<String> toListString(List<ParametroOcorrenciaConferenciaCodigoBarras> listaParametroOcorrenciaConferenciaCodigoBarras) {


        List<String> listaRetorno = new ArrayList<>();
        // The empty first entry shifts every label one position past its row in the input list.
        listaRetorno.add("");


        for (ParametroOcorrenciaConferenciaCodigoBarras parametroOcorrenciaConferenciaCodigoBarras : listaParametroOcorrenciaConferenciaCodigoBarras) {
            listaRetorno.add(parametroOcorrenciaConferenciaCodigoBarras.getNomeOcorrencia() + " " + "(" + parametroOcorrenciaConferenciaCodigoBarras.getIdOcorrencia() + ")");


        }
        return listaRetorno;

    }



    /**
     * Rebuilds each row's label exactly as toListString does and returns the first row whose label
     * equals nomeOcorrencia, or null when none matches. The empty first label never matches
     * because every built label contains parentheses, and when two rows share a label the earlier
     * one wins.
     */
    public static ParametroOcorrenciaConferenciaCodigoBarras   loadParametroOcorrenciaConferenciaCodigoBarras(List<ParametroOcorrenciaConferenciaCodigoBarras> listaParametroOcorrenciaConferenciaCodigoBarras, String nomeOcorrencia) {

        for (ParametroOcorrenciaConferenciaCodigoBarras parametroOcorrenciaConferenciaodigoBarras1 : listaParametroOcorrenciaConferenciaCodigoBarras) {
            if ((parametroOcorrenciaConferenciaodigoBarras1.getNomeOcorrencia()+" "+ "(" + parametroOcorrenciaConferenciaodigoBarras1.getIdOcorrencia() + ")").equals(nomeOcorrencia)) {
                return parametroOcorrenciaConferenciaodigoBarras1;
            }
        }
        return null;
    }

    public Long getIdParametroOcorrenciaConferenciaCodigoBarras() {
        return idParametroOcorrenciaConferenciaCodigoBarras;
    }

    public void setIdParametroOcorrenciaConferenciaCodigoBarras(Long idParametroOcorrenciaConferenciaCodigoBarras) {
        this.idParametroOcorrenciaConferenciaCodigoBarras = idParametroOcorrenciaConferenciaCodigoBarras;
    }


}
