/*
 * One read attempt during a boarding session, either a scanned badge code or the path of a badge
 * photo. The outcome is stored as enum names in string columns: situacao holds a
 * SituacaoLogEmbarqueOnibus name and embarqueEfetivado holds a SimNao name, both written by
 * LogEmbarqueOnibusService. funcionarioTransporte is not persisted. It is set when a log is
 * written and re-attached from idFuncionario when logs are loaded.
 */
package br.com.pridelio.administrativo.model;

import br.com.pridelio.rh.model.SeniorFuncionarioTransporte;
import br.com.pridelio.rh.model.enumeration.SituacaoLogEmbarqueOnibus;
import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.model.enumeration.SimNao;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "LogEmbarqueOnibus")
public class LogEmbarqueOnibus extends BaseModel<Long> {
    @Column(name = "id")
    @Unique
    private Long id;
    /**
     * The id of the EmbarqueOnibus session that this read belongs to.
     */
    @Column(name = "idEmbarqueOnibus")
    private Long idEmbarqueOnibus;
    /**
     * Null when the badge matched no employee and for photo logs. The loader re-attaches an
     * employee only when this is set.
     */
    @Column(name = "idFuncionario")
    private String idFuncionario;
    /**
     * Absolute file path of the badge photo, set only on photo logs.
     */
    @Column(name = "fotoCracha")
    private String fotoCracha;
    @Column(name = "situacao")
    private String situacao;
    @Column(name = "embarqueEfetivado")
    private String embarqueEfetivado;
    @Column(name = "dataRegistro")
    private String dataRegistro;
    /**
     * Written as 0 when the log is created. Nothing in these files changes it.
     */
    @Column(name = "transmitido")
    private Long transmitido;
    /**
     * Held in memory only, for display and for the repeat-badge check.
     */
    @Ignore
    private SeniorFuncionarioTransporte funcionarioTransporte;
    /**
     * Null on photo logs. The row adapter relies on this to show its photo label.
     */
    @Column(name = "codigoBarrasLido")
    private String codigoBarrasLido;

    public LogEmbarqueOnibus() {
    }


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdEmbarqueOnibus() {
        return idEmbarqueOnibus;
    }

    public void setIdEmbarqueOnibus(Long idEmbarqueOnibus) {
        this.idEmbarqueOnibus = idEmbarqueOnibus;
    }

    public String getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(String idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public String getFotoCracha() {
        return fotoCracha;
    }

    public void setFotoCracha(String fotoCracha) {
        this.fotoCracha = fotoCracha;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getEmbarqueEfetivado() {
        return embarqueEfetivado;
    }

    public void setEmbarqueEfetivado(String embarqueEfetivado) {
        this.embarqueEfetivado = embarqueEfetivado;
    }

    public boolean isEmbarqueEfetivadoSim() {
        // A plain string comparison with the enum name, so null or "NAO" give false.
        return SimNao.SIM.name().equals(embarqueEfetivado);
    }

    public String getDataRegistro() {
        return dataRegistro;
    }

    public void setDataRegistro(String dataRegistro) {
        this.dataRegistro = dataRegistro;
    }

    public Long getTransmitido() {
        return transmitido;
    }

    public void setTransmitido(Long transmitido) {
        this.transmitido = transmitido;
    }

    public SeniorFuncionarioTransporte getFuncionarioTransporte() {
        return funcionarioTransporte;
    }

    public void setFuncionarioTransporte(SeniorFuncionarioTransporte funcionarioTransporte) {
        this.funcionarioTransporte = funcionarioTransporte;
    }

    public String getCodigoBarrasLido() {
        return codigoBarrasLido;
    }

    public void setCodigoBarrasLido(String codigoBarrasLido) {
        this.codigoBarrasLido = codigoBarrasLido;
    }

    public String getMensagemListagem(){
        // Any confirmed boarding shows the same text whatever its situacao. For example, a photo
        // log with CRACHA_DANIFICADO_FALHA_LEITURA and SIM shows "EMBARCOU".
        if(SimNao.SIM.name().equals(embarqueEfetivado)){
            return "EMBARCOU";
        }
        // Otherwise the stored name is turned back into its constant, and that constant's
        // getName() is shown. Enum valueOf throws if situacao is null or not a constant name.
        return SituacaoLogEmbarqueOnibus.valueOf(situacao).getName();
    }
}
