/*
 * Persisted record of one scanned barcode for a transport document. It holds the barcode and its
 * type, the label type, the check state with the last occurrence code, warehouse addressing data,
 * weight per volume and a collection key. Several state fields are stored as string ids and read
 * through helpers that compare them with enum ids, so a null value makes each such check false.
 * adicionarConferencia and removerConferencia keep the checked flag and the last occurrence code
 * in step. Two @Ignore fields are not stored and must be filled by code before the helpers that
 * read them run.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.SituacaoEnderecamentoCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoEtiquetaCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.util.CodigoBarrasUtils;
import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.util.StringUtils;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.math.BigDecimal;

@Table(name = "CodigoBarrasNotaTransporte")
public class CodigoBarrasNotaTransporte extends BaseModel<String> {

    /**
     * String key with a unique constraint, and the only field that equals compares.
     */
    @Column(name = "id")
    @Unique
    private String id;

    /**
     * Volume sequence number, shown as the left part of getSequenciaTotalVolumes.
     */
    @Column(name = "sequencia")
    private int sequencia;

    @Column(name = "codigoBarras")
    private String codigoBarras;

    @Column(name = "idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;

    /**
     * Holds a TipoCodigoBarras id. The TBL id switches the masking and check-digit helpers to
     * their ten-character rules.
     */
    @Column(name = "tipoCodigoBarras")
    private String tipoCodigoBarras;

    /**
     * Holds a TipoEtiquetaCodigoBarrasNotaTransporte id, read by the isTipoEtiqueta helpers.
     */
    @Column(name = "tipoEtiqueta")
    private String tipoEtiqueta;

    /**
     * adicionarConferencia and removerConferencia update it together with codigoUltimaOcorrencia,
     * while the plain setter changes it alone.
     */
    @Column(name = "conferido")
    private boolean conferido;

    @Column(name = "cnpjDestinatario")
    private String cnpjDestinatario;

    @Column(name = "nomeRemetente")
    private String nomeRemetente;

    @Column(name = "fantasiaFilialDestino")
    private String fantasiaFilialDestino;

    @Column(name = "numeroNotaFiscal")
    private String numeroNotaFiscal;

    @Column(name = "idCodigoBarrasNotaTransporte")
    private Long idCodigoBarrasNotaTransporte;

    @Column(name = "idCodigoBarrasPalet")
    private Long idCodigoBarrasPalet;

    @Column(name = "enderecoArmazem")
    private String enderecoArmazem;

    /**
     * Addressing code whose first letter, N, P or R, decides which isEnderecamento helper returns
     * true.
     */
    @Column(name = "enderecamento")
    private String enderecamento;

    /**
     * Stores a SituacaoEnderecamentoCodigoBarras id as text, set either as a raw string or through
     * the enum overload.
     */
    @Column(name = "situacaoEnderecamento")
    private String situacaoEnderecamento;

    @Column(name = "codigoUltimaOcorrencia")
    private String codigoUltimaOcorrencia;

    /**
     * Not persisted. isPaletizacao reads it, so it must be set on an instance before that call.
     */
    @Ignore
    private String paletizacao;

    /**
     * Not persisted. It feeds the right part of getSequenciaTotalVolumes.
     */
    @Ignore
    private Long totalVolumesNotaFiscal;

    /**
     * Weight per volume, kept as BigDecimal so decimal values keep their exact digits.
     */
    @Column(name = "pesoConferenciaPorVolume")
    private BigDecimal pesoConferenciaPorVolume;

    @Column(name = "PAD")
    private boolean PAD;

    @Column(name = "chaveColeta")
    private String chaveColeta;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getTipoEtiqueta() {
        return tipoEtiqueta;
    }

    public void setTipoEtiqueta(String tipoEtiqueta) {
        this.tipoEtiqueta = tipoEtiqueta;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public String getTipoCodigoBarras() {
        return tipoCodigoBarras;
    }

    public void setTipoCodigoBarras(String tipoCodigoBarras) {
        this.tipoCodigoBarras = tipoCodigoBarras;
    }

    public boolean isConferido() {
        return conferido;
    }

    public void setConferido(boolean conferido) {
        this.conferido = conferido;
    }

    /**
     * Undoes a check by clearing both the flag and the last occurrence, so
     * isUltimaOcorrenciaLeituraSucesso turns false as well.
     */
    public void removerConferencia() {
        setConferido(false);
        this.codigoUltimaOcorrencia = null;

    }

    /**
     * Marks the volume checked and records the occurrence code the check produced, overwriting any
     * earlier code.
     */
    public void adicionarConferencia(String codigoOcorrencia) {
        setConferido(true);
        this.codigoUltimaOcorrencia = codigoOcorrencia;
    }

    public String getCnpjDestinatario() {
        return cnpjDestinatario;
    }

    public void setCnpjDestinatario(String cnpjDestinatario) {
        this.cnpjDestinatario = cnpjDestinatario;
    }

    public String getNomeRemetente() {
        return nomeRemetente;
    }

    public void setNomeRemetente(String nomeRemetente) {
        this.nomeRemetente = nomeRemetente;
    }

    public String getFantasiaFilialDestino() {
        return fantasiaFilialDestino;
    }

    public void setFantasiaFilialDestino(String fantasiaFilialDestino) {
        this.fantasiaFilialDestino = fantasiaFilialDestino;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public Long getIdCodigoBarrasPalet() {
        return idCodigoBarrasPalet;
    }

    public void setIdCodigoBarrasPalet(Long idCodigoBarrasPalet) {
        this.idCodigoBarrasPalet = idCodigoBarrasPalet;
    }

    /**
     * Calls equals on the enum id rather than on tipoEtiqueta, so a null label type yields false
     * instead of throwing.
     */
    public boolean isTipoEtiquetaPalet() {
        return TipoEtiquetaCodigoBarrasNotaTransporte.PALET.getId().equals(tipoEtiqueta);
    }

    public boolean isTipoEtiquetaIndividual() {
        return TipoEtiquetaCodigoBarrasNotaTransporte.INDIVIDUAL.getId().equals(tipoEtiqueta);
    }

    public String getEnderecoArmazem() {
        return enderecoArmazem;
    }

    public void setEnderecoArmazem(String enderecoArmazem) {
        this.enderecoArmazem = enderecoArmazem;
    }

    public String getEnderecamento() {
        return enderecamento;
    }

    public void setEnderecamento(String enderecamento) {
        this.enderecamento = enderecamento;
    }

    public String getSituacaoEnderecamento() {
        return situacaoEnderecamento;
    }

    public void setSituacaoEnderecamento(String situacaoEnderecamento) {
        this.situacaoEnderecamento = situacaoEnderecamento;
    }

    /**
     * Stores the enum's id. A null argument throws NullPointerException, unlike the String
     * overload, which accepts null.
     */
    public void setSituacaoEnderecamento(SituacaoEnderecamentoCodigoBarras situacaoEnderecamento) {
        this.situacaoEnderecamento = situacaoEnderecamento.getId();
    }

    /**
     * When situacaoEnderecamento is null, this check and the three below all return false.
     */
    public boolean isSituacaoEnderecamentoPendente() {
        return SituacaoEnderecamentoCodigoBarras.AGUARDANDO_ENDERECAMENTO.getId().equals(situacaoEnderecamento);
    }

    public boolean isSituacaoEnderecamentoNaoSeraEnderecado() {
        return SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO.getId().equals(situacaoEnderecamento);
    }

    public boolean isSituacaoEnderecamentoEnderecado() {
        return SituacaoEnderecamentoCodigoBarras.ENDERECADO.getId().equals(situacaoEnderecamento);
    }

    public boolean isSituacaoEnderecamentoNaoAplicavel() {
        return SituacaoEnderecamentoCodigoBarras.NAO_APLICAVEL.getId().equals(situacaoEnderecamento);
    }

    /**
     * Identity rests on the id alone. Two instances with the same id are equal whatever their
     * other fields hold, and two with null ids are equal too.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CodigoBarrasNotaTransporte other = (CodigoBarrasNotaTransporte) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
    }

    /**
     * Case-sensitive prefix test, so a lowercase n or a null code yields false. The three prefix
     * checks exclude each other, since a code has only one first letter.
     */
    public boolean isEnderecamentoNatureza() {
        return enderecamento != null && enderecamento.startsWith("N");
    }

    public boolean isEnderecamentoPracaDestido() {
        return enderecamento != null && enderecamento.startsWith("P");
    }

    public boolean isEnderecamentoRotaEntrega() {
        return enderecamento != null && enderecamento.startsWith("R");
    }

    public String getCodigoUltimaOcorrencia() {
        return codigoUltimaOcorrencia;
    }

    public void setCodigoUltimaOcorrencia(String codigoUltimaOcorrencia) {
        this.codigoUltimaOcorrencia = codigoUltimaOcorrencia;
    }

    /**
     * True only when the last occurrence equals the VOLUME_CONFERIDO_SUCESSO id, so it is false
     * again after removerConferencia.
     */
    public boolean isUltimaOcorrenciaLeituraSucesso() {
        return OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId().equals(codigoUltimaOcorrencia);
    }

    public Long getIdCodigoBarrasNotaTransporte() {
        return idCodigoBarrasNotaTransporte;
    }

    public void setIdCodigoBarrasNotaTransporte(Long idCodigoBarrasNotaTransporte) {
        this.idCodigoBarrasNotaTransporte = idCodigoBarrasNotaTransporte;
    }

    public String getPaletizacao() {
        return paletizacao;
    }

    public void setPaletizacao(String paletizacao) {
        this.paletizacao = paletizacao;
    }

    public Long getTotalVolumesNotaFiscal() {
        return totalVolumesNotaFiscal;
    }

    public void setTotalVolumesNotaFiscal(Long totalVolumesNotaFiscal) {
        this.totalVolumesNotaFiscal = totalVolumesNotaFiscal;
    }

    /**
     * Joins sequencia and totalVolumesNotaFiscal with a slash, each converted to text and passed
     * through StringUtils.leftPad with "0" and 4. A null total becomes the text "null" before
     * padding.
     */
    public String getSequenciaTotalVolumes() {
        return StringUtils.leftPad(getSequencia() + "", "0", 4) + "/" + StringUtils.leftPad(totalVolumesNotaFiscal + "", "0", 4);
    }

    /**
     * For TBL codes, keeps the first ten characters and replaces the rest with five asterisks, so
     * 123456789012345 becomes 1234567890*****. A TBL code shorter than ten characters throws
     * StringIndexOutOfBoundsException, and other types are returned unchanged.
     */
    public String getCodbarrasOculto() {
        if (TipoCodigoBarras.TBL.getId().equals(tipoCodigoBarras)) {
            return codigoBarras.substring(0, 10) + "*****";
        }
        return codigoBarras;
    }

    /**
     * Same ten-character cut as getCodbarrasOculto but without the mask, so 123456789012345 gives
     * 1234567890. Codes of other types are returned whole.
     */
    public String getCodigoBarrasSemDigitoVerificador() {
        if (TipoCodigoBarras.TBL.getId().equals(tipoCodigoBarras)) {
            return codigoBarras.substring(0, 10);
        }
        return codigoBarras;
    }

    /**
     * Formatting is delegated to CodigoBarrasUtils, and the stored code is left unchanged.
     */
    public String getCodigoBarrasFormatado() {
        return CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoBarras);
    }

    /**
     * Case-insensitive match on S, so a lowercase s also counts. It throws NullPointerException
     * while paletizacao is unset, since the field is not persisted and must be filled by code.
     */
    public boolean isPaletizacao() {
        return paletizacao.equalsIgnoreCase("S");
    }

    public BigDecimal getPesoConferenciaPorVolume() {
        return pesoConferenciaPorVolume;
    }

    public void setPesoConferenciaPorVolume(BigDecimal pesoConferenciaPorVolume) {
        this.pesoConferenciaPorVolume = pesoConferenciaPorVolume;
    }

    public boolean isPAD() {
        return PAD;
    }

    public void setPAD(boolean PAD) {
        this.PAD = PAD;
    }

    public String getChaveColeta() {
        return chaveColeta;
    }

    public void setChaveColeta(String chaveColeta) {
        this.chaveColeta = chaveColeta;
    }

    /**
     * Negates StringUtils.isNullOrEmptyWithTrim on chaveColeta, so the result reflects that
     * helper's view of the key.
     */
    public boolean containsChaveColeta() {
        return !StringUtils.isNullOrEmptyWithTrim(chaveColeta);
    }
}
