/*
 * A persisted model of one barcode checking session (conferência). It holds header columns mapped
 * by the ORM and several in-memory lists of CodigoBarrasNotaTransporte: every code, the checked
 * and unchecked codes, a short history of recent reads, and the codes waiting for addressing.
 * Callers move codes between these lists through the add/remove methods, and the barcode-checked
 * weight total is adjusted as they do. The weight totals give the checked percentage, which drives
 * the 33% and 66% thresholds and the rules that block checking until an event is registered. The
 * four BigDecimal weight fields must be set before any add, remove or percentage call, because
 * those calls dereference them without null checks.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.comparator.CodigoBarrasNotaTransporteReenderecamentoComparator;
import br.com.pridelio.operacional.model.enumeration.TipoCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoOperacaoCodigoBarras;
import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.util.StringUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Table(name = "ConferenciaCodigoBarras")
public class ConferenciaCodigoBarras extends BaseModel<String> {

    /**
     * Upper bound on ultimosCodigosConferidos, enforced only inside
     * updateUltimosCodigosConferidos.
     */
    private static final int QUANTIDADE_MAXIMA_LISTA = 20;

    @Column(name = "id")
    @Unique
    private String id;

    @Column(name = "idAplicativoMovel")
    private Long idAplicativoMovel;

    @Column(name = "idFilial")
    private String idFilial;

    @Column(name = "idFilialUsuario")
    private String idFilialUsuario;

    @Column(name = "dataEmissao")
    private String dataEmissao;

    @Column(name = "codigoFrota")
    private String codigoFrota;

    /**
     * Holds the name of a TipoOperacaoCodigoBarras constant as text. The isTipoOperacao* checks
     * and isPermitidaImpressao read it, so it must match a constant exactly.
     */
    @Column(name = "tipoOperacaoCodigoBarras")
    private String tipoOperacaoCodigoBarras;

    @Column(name = "idTipoOperacaoCodigoBarras")
    private String idTipoOperacaoCodigoBarras;

    @Column(name = "placaFrota")
    private String placaFrota;

    @Column(name = "notaFiscal")
    private String notaFiscal;

    @Column(name = "numeroDocumento")
    private String numeroDocumento;

    /**
     * This is a nullable Boolean column, so callers of getTransbordo must handle null.
     */
    @Column(name = "transbordo")
    private Boolean transbordo;

    @Ignore
    private String codigoFilialConferencia;

    @Ignore
    private String userIdConferencia;

    @Ignore
    private Long idUsuarioConferencia;

    /**
     * This limit and tempoBloqueioFalhaSincronizacao count as set only when non-null and greater
     * than zero, as the contains* methods below check.
     */
    @Column(name = "tempoAlertaFalhaSincronizacao")
    private Long tempoAlertaFalhaSincronizacao;

    @Column(name = "tempoBloqueioFalhaSincronizacao")
    private Long tempoBloqueioFalhaSincronizacao;

    /**
     * A nullable column. getEnderecamentoAutomaticoBoolean maps null to false for callers that
     * need a primitive.
     */
    @Column(name = "enderecamentoAutomatico")
    private Boolean enderecamentoAutomatico;

    /**
     * Unlike the other flags, this is a primitive, so it defaults to false and can never be null.
     * It gates both mandatory-event blocking checks.
     */
    @Column(name = "registraEvento")
    private boolean registraEvento;

    /**
     * An in-memory flag only, set and read through its accessors. Nothing else in this class
     * changes it.
     */
    @Ignore
    private boolean enderecamentoIniciado;

    /**
     * The full set of codes in the session. The distinct* methods, the reordering copy and
     * loadCodigoBarrasNotaTransporteByCodigoBarras all read from it.
     */
    @Ignore
    private List<CodigoBarrasNotaTransporte> codigos = new ArrayList<>();

    /**
     * Codes already checked. addCodigoConferido and removeCodigoConferido keep
     * pesoVolumesConferidosComCodigoBarras in step with it.
     */
    @Ignore
    private List<CodigoBarrasNotaTransporte> codigosConferidos = new ArrayList<>();

    /**
     * The most recent reads, newest at index 0 and capped at QUANTIDADE_MAXIMA_LISTA by
     * updateUltimosCodigosConferidos.
     */
    @Ignore
    private List<CodigoBarrasNotaTransporte> ultimosCodigosConferidos = new ArrayList<>();

    /**
     * Codes still to be checked. The per-destination, per-sender and per-note counters and filters
     * query it.
     */
    @Ignore
    private List<CodigoBarrasNotaTransporte> codigosNaoConferidos = new ArrayList<>();

    /**
     * Codes read for addressing. It can be replaced with null through the setter, and
     * addCodigoParaEnderecar then recreates it.
     */
    @Ignore
    private List<CodigoBarrasNotaTransporte> codigosParaEnderecar = new ArrayList<>();

    /**
     * These summary lists start as null and are filled only through their setters.
     */
    @Ignore
    private List<DestinoConferenciaCodigoBarras> destinos;

    @Ignore
    private List<RemetenteConferenciaCodigoBarras> remetentesNfs;

    @Ignore
    private List<ValidacaoCodigoBarrasNotaTransporte> validacoesCodigosBarras;

    @Ignore
    private List<ErroValidacaoCodigoBarrasNotaTransporte> errosValidacoesCodigosBarras;

    /**
     * The two total weights are the denominator of getPercentualVolumesConferidos. Both must be
     * non-null before that call.
     */
    @Column(name = "pesoTotalVolumesComCodigoBarras")
    private BigDecimal pesoTotalVolumesComCodigoBarras;

    @Column(name = "pesoTotalVolumesSemCodigoBarras")
    private BigDecimal pesoTotalVolumesSemCodigoBarras;

    /**
     * This checked weight grows in addCodigoConferido only when the read was a barcode. The
     * sem-codigo counterpart changes only through its setter.
     */
    @Column(name = "pesoVolumesConferidosComCodigoBarras")
    private BigDecimal pesoVolumesConferidosComCodigoBarras;

    @Column(name = "pesoVolumesConferidosSemCodigoBarras")
    private BigDecimal pesoVolumesConferidosSemCodigoBarras;

    @Column(name = "relacaoColetasOrdemServico")
    private String relacaoColetasOrdemServico;

    /**
     * In-memory markers that the 33% and 66% events were registered. While false, and once the
     * threshold is reached, the blocking checks return true.
     */
    @Ignore
    private boolean registradoEvento33Conferencia;

    @Ignore
    private boolean registradoEvento66Conferencia;

    /**
     * A UI state flag kept on the model and not persisted.
     */
    @Ignore
    private boolean checkBoxDigitacaoCodigoManterAbertaModal;

    public String getTipoOperacaoCodigoBarras() {
        return tipoOperacaoCodigoBarras;
    }

    public void setTipoOperacaoCodigoBarras(String tipoOperacaoCodigoBarras) {
        this.tipoOperacaoCodigoBarras = tipoOperacaoCodigoBarras;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Long getIdAplicativoMovel() {
        return idAplicativoMovel;
    }

    public void setIdAplicativoMovel(Long idAplicativoMovel) {
        this.idAplicativoMovel = idAplicativoMovel;
    }

    public String getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(String idFilial) {
        this.idFilial = idFilial;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getCodigoFrota() {
        return codigoFrota;
    }

    public void setCodigoFrota(String codigoFrota) {
        this.codigoFrota = codigoFrota;
    }

    public String getPlacaFrota() {
        return placaFrota;
    }

    public void setPlacaFrota(String placaFrota) {
        this.placaFrota = placaFrota;
    }

    public String getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(String notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public List<CodigoBarrasNotaTransporte> getCodigos() {
        return codigos;
    }

    /**
     * Sorts a copy, so the order of codigos itself is left untouched. The comparator decides the
     * order.
     */
    public List<CodigoBarrasNotaTransporte> getCodigosOrdenadosReenderecamentoMercadorias() {
        List<CodigoBarrasNotaTransporte> lista = new ArrayList<>(codigos);
        Collections.sort(lista, new CodigoBarrasNotaTransporteReenderecamentoComparator());
        return lista;
    }

    public void setCodigos(List<CodigoBarrasNotaTransporte> codigos) {
        this.codigos = codigos;
    }

    public List<CodigoBarrasNotaTransporte> getCodigosConferidos() {
        return codigosConferidos;
    }

    public void setCodigosConferidos(List<CodigoBarrasNotaTransporte> codigosConferidos) {
        this.codigosConferidos = codigosConferidos;
    }

    public List<CodigoBarrasNotaTransporte> getCodigosNaoConferidos() {
        return codigosNaoConferidos;
    }

    public void setCodigosNaoConferidos(List<CodigoBarrasNotaTransporte> codigosNaoConferidos) {
        this.codigosNaoConferidos = codigosNaoConferidos;
    }

    /**
     * The weight is added only when isCodigoBarras is true. Typed entries join the list without
     * changing the total. pesoVolumesConferidosComCodigoBarras must be non-null when
     * isCodigoBarras is true.
     */
    public void addCodigoConferido(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, boolean isCodigoBarras) {
        if (isCodigoBarras) {
            pesoVolumesConferidosComCodigoBarras = pesoVolumesConferidosComCodigoBarras.add(codigoBarrasNotaTransporte.getPesoConferenciaPorVolume());
        }
        codigosConferidos.add(codigoBarrasNotaTransporte);
    }

    /**
     * A null list is a no-op. Each element goes through addCodigoConferido, so the weight rule
     * applies per element with the same flag.
     */
    public void addCodigosConferidos(List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte, boolean isCodigoBarras) {
        if (codigosBarrasNotaTransporte != null) {
            for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
                addCodigoConferido(codigoBarrasNotaTransporte, isCodigoBarras);
            }
        }
    }

    public void addCodigoNaoConferido(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        codigosNaoConferidos.add(codigoBarrasNotaTransporte);
    }

    /**
     * There is no null guard here, so a null argument throws NullPointerException from addAll.
     */
    public void addCodigosNaoConferidos(List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        codigosNaoConferidos.addAll(codigosBarrasNotaTransporte);
    }

    /**
     * List.remove drops only the first equal element, so a code added twice leaves one copy
     * behind.
     */
    public void removeCodigoNaoConferido(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        codigosNaoConferidos.remove(codigoBarrasNotaTransporte);
    }

    public void removeCodigoConferido(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        // This removes the item from the list and, as addCodigoConferido added it outside a
        // withdrawal, takes the per-volume weight back out of the barcode-conferred total.
        if (codigosConferidos.remove(codigoBarrasNotaTransporte) && !isRetiradaNotaFiscal()) {
            pesoVolumesConferidosComCodigoBarras = pesoVolumesConferidosComCodigoBarras.subtract(codigoBarrasNotaTransporte.getPesoConferenciaPorVolume());
        }
    }

    public void removeCodigoParaEnderecar(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        codigosParaEnderecar.remove(codigoBarrasNotaTransporte);
    }


    /**
     * removeAll drops every element equal to any in the argument, including duplicates.
     */
    public void removeCodigosNaoConferidos(List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        codigosNaoConferidos.removeAll(codigosBarrasNotaTransporte);
    }

    /**
     * Only the field is null-checked. The argument list must be non-null. Each element goes
     * through removeCodigoConferido, so the weight is adjusted per element actually found.
     */
    public void removeCodigosConferidos(List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        if (codigosConferidos != null) {
            for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
                removeCodigoConferido(codigoBarrasNotaTransporte);
            }
        }
    }

    /**
     * Null maps to false.
     */
    public boolean getEnderecamentoAutomaticoBoolean() {
        return enderecamentoAutomatico != null ? enderecamentoAutomatico : false;
    }

    public Boolean getEnderecamentoAutomatico() {
        return enderecamentoAutomatico;
    }

    public void setEnderecamentoAutomatico(Boolean enderecamentoAutomatico) {
        this.enderecamentoAutomatico = enderecamentoAutomatico;
    }

    /**
     * The code's own isConferido flag decides its list, so that flag must be set before this call.
     * isCodigoBarras matters only on the checked branch.
     */
    public void addCodigoConferidoOuNaoConferido(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, boolean isCodigoBarras) {

        if (codigoBarrasNotaTransporte.isConferido()) {
            addCodigoConferido(codigoBarrasNotaTransporte, isCodigoBarras);
        } else {
            addCodigoNaoConferido(codigoBarrasNotaTransporte);
        }

    }

    /**
     * Returns the newest read, since updateUltimosCodigosConferidos inserts at index 0. A null or
     * empty list gives null.
     */
    public CodigoBarrasNotaTransporte getUltimoCodigosConferido() {
        return ultimosCodigosConferidos != null && !ultimosCodigosConferidos.isEmpty() ? ultimosCodigosConferidos.get(0) : null;
    }

    public List<CodigoBarrasNotaTransporte> getUltimosCodigosConferidos() {
        return ultimosCodigosConferidos;
    }

    /**
     * Each element is removed through the single-code overload, one first-equal match at a time.
     */
    public void removeUltimosCodigosConferidos(List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            removeUltimosCodigosConferidos(codigoBarrasNotaTransporte);
        }
    }

    public void removeUltimosCodigosConferidos(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        ultimosCodigosConferidos.remove(codigoBarrasNotaTransporte);
    }

    /**
     * Inserts at the front, keeping the list at most QUANTIDADE_MAXIMA_LISTA long. For example,
     * with 20 entries the one at index 19 is dropped and the new code takes index 0, so the size
     * stays 20. With 5 entries the code is simply prepended, giving 6.
     */
    public void updateUltimosCodigosConferidos(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {

        // A raw List is used here, so the element type is not checked at compile time. The list is
        // the same object as the field, not a copy.
        List lista = getUltimosCodigosConferidos();

        if (lista.size() < QUANTIDADE_MAXIMA_LISTA) {
            lista.add(0, codigoBarrasNotaTransporte);
        } else {
            // The oldest entry, at the tail, must be removed before inserting, or the cap would be
            // exceeded by one.
            lista.remove(lista.size() - 1);
            lista.add(0, codigoBarrasNotaTransporte);
        }

    }

    public List<CodigoBarrasNotaTransporte> getCodigosParaEnderecar() {
        return codigosParaEnderecar;
    }

    /**
     * Returns true when the codes to address carry more than one distinct getEnderecamento value.
     * An empty list gives false, and one value repeated also gives false. The list must be
     * non-null here.
     */
    public boolean containsTiposDiferentesEnderecamento() {

        // A HashSet keeps null as its own value, so a mix of null and one addressing also counts
        // as two.
        Set<String> unicosCodigos = new HashSet<>();

        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : getCodigosParaEnderecar()) {
            unicosCodigos.add(codigoBarrasNotaTransporte.getEnderecamento());
        }

        return unicosCodigos.size() > 1;

    }

    public void setCodigosParaEnderecar(List<CodigoBarrasNotaTransporte> codigosParaEnderecar) {
        this.codigosParaEnderecar = codigosParaEnderecar;
    }

    /**
     * The argument must be non-null. Each element goes through addCodigoParaEnderecar, which
     * recreates the target list if it is null.
     */
    public void addAllCodigosParaEnderecar(List<CodigoBarrasNotaTransporte> codigos) {

        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigos) {
            addCodigoParaEnderecar(codigoBarrasNotaTransporte);
        }

    }

    public void addCodigoParaEnderecar(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {

        // Guards against a prior setCodigosParaEnderecar(null), so adds never fail on a missing
        // list.
        if (codigosParaEnderecar == null) {
            codigosParaEnderecar = new ArrayList<>();
        }

        codigosParaEnderecar.add(codigoBarrasNotaTransporte);

    }

    public String getUserIdConferencia() {
        return userIdConferencia;
    }

    public void setUserIdConferencia(String userIdConferencia) {
        this.userIdConferencia = userIdConferencia;
    }

    public String getCodigoFilialConferencia() {
        return codigoFilialConferencia;
    }

    public void setCodigoFilialConferencia(String codigoFilialConferencia) {
        this.codigoFilialConferencia = codigoFilialConferencia;
    }

    public String getIdFilialUsuario() {
        return idFilialUsuario;
    }

    public void setIdFilialUsuario(String idFilialUsuario) {
        this.idFilialUsuario = idFilialUsuario;
    }

    /**
     * Collects each code's destination name once, then returns them sorted. For example,
     * destinations B, A, B give [A, B]. An empty codigos gives an empty list.
     */
    public List<String> distinctFilialDestino(){

        Set<String> set = new HashSet<>();

        codigos.forEach(codigo -> {
            set.add(codigo.getFantasiaFilialDestino());
        });

        List<String> distinctList = new ArrayList<>();

        distinctList.addAll(set);

        // Natural String order. A null name among two or more entries would make this sort throw
        // NullPointerException.
        Collections.sort(distinctList);

        return distinctList;

    }

    /**
     * Same dedupe-and-sort as distinctFilialDestino, over sender names from codigos.
     */
    public List<String> distinctClienteRemetente(){

        Set<String> set = new HashSet<>();

        codigos.forEach(codigo -> {
            set.add(codigo.getNomeRemetente());
        });

        List<String> distinctList = new ArrayList<>();

        distinctList.addAll(set);

        Collections.sort(distinctList);

        return distinctList;

    }

    /**
     * Same dedupe-and-sort over the note numbers of codigos. The sort is lexical, so "10" sorts
     * before "9" unless the numbers share a fixed width.
     */
    public List<String> distinctNF(){

        Set<String> set = new HashSet<>();

        codigos.forEach(codigo -> {
            set.add(codigo.getNumeroNotaFiscal());
        });

        List<String> distinctList = new ArrayList<>();

        distinctList.addAll(set);

        Collections.sort(distinctList);

        return distinctList;

    }

    /**
     * Counts checked codes whose destination equals the argument. equals is called on the code's
     * value, so every checked code needs a non-null destination. A null argument matches nothing
     * and gives 0.
     */
    public int countCodigosConferidosPorDestino(String destino) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getFantasiaFilialDestino()
                                        .equals(destino)
                                ))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * The same count as countCodigosConferidosPorDestino, over the unchecked list.
     */
    public int countCodigosNaoConferidosPorDestino(String destino) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosNaoConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getFantasiaFilialDestino()
                                        .equals(destino)
                                ))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * Both sender and note number must match. For example, sender X with notes 1, 1 and 2 gives 2
     * for (X, "1"). Each checked code needs non-null values for both.
     */
    public int countCodigosConferidosPorRemetenteNf(String remetente, String notaFiscal) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getNomeRemetente()
                                        .equals(remetente)
                                        && codigoBarrasNotaTransporte
                                        .getNumeroNotaFiscal()
                                        .equals(notaFiscal)))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * The unchecked-list twin of countCodigosConferidosPorRemetenteNf.
     */
    public int countCodigosNaoConferidosPorRemetenteNf(String remetente, String notaFiscal) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosNaoConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getNomeRemetente()
                                        .equals(remetente)
                                        && codigoBarrasNotaTransporte
                                        .getNumeroNotaFiscal()
                                        .equals(notaFiscal)))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * Counts checked codes by sender alone, across all of that sender's notes.
     */
    public int countCodigosConferidosPorRemetente(String remetente) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getNomeRemetente()
                                        .equals(remetente)
                                ))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * Counts unchecked codes by sender alone.
     */
    public int countCodigosNaoConferidosPorRemetente(String remetente) {

        List<CodigoBarrasNotaTransporte> filteredList =
                codigosNaoConferidos.stream()
                        .filter(
                                codigoBarrasNotaTransporte -> (codigoBarrasNotaTransporte
                                        .getNomeRemetente()
                                        .equals(remetente)
                                ))
                        .collect(Collectors.toList());

        return filteredList.size();

    }

    /**
     * Returns a new list of the matching unchecked codes. Removing items from it does not change
     * codigosNaoConferidos.
     */
    public List<CodigoBarrasNotaTransporte> getCodigosNaoConferidosPorRemetenteNf(String remetente, String numeroNf) {

        return codigosNaoConferidos
                .stream()
                .filter(codigoBarrasNotaTransporte -> codigoBarrasNotaTransporte.getNomeRemetente().equals(remetente) && codigoBarrasNotaTransporte.getNumeroNotaFiscal().equals(numeroNf))
                .collect(Collectors.toList());

    }

    /**
     * Keeps unchecked codes that satisfy three conditions. The note number must equal the leftPad
     * result, the barcode type must equal TipoCodigoBarras.TBL's id, and the code's own id must
     * equal its getIdCodigoBarrasPalet value.
     */
    public List<CodigoBarrasNotaTransporte> getCodigosPaletIndividualTblNaoConferidosPorNf(String notaFiscal) {

        // The argument is passed through StringUtils.leftPad with "0" and width 10 before
        // comparison. Stored note numbers must already be in that same form to match.
        String numeroNotaFiscal = StringUtils.leftPad(notaFiscal, "0", 10);

        return codigosNaoConferidos
                .stream()
                .filter(codigoBarrasNotaTransporte ->
                        codigoBarrasNotaTransporte.getNumeroNotaFiscal().equals(numeroNotaFiscal)
                                && codigoBarrasNotaTransporte.getTipoCodigoBarras().equals(TipoCodigoBarras.TBL.getId())
                                && codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())
                )
                .collect(Collectors.toList());

    }

    /**
     * The same as the TBL variant but without the barcode-type condition, so any type whose id
     * equals its pallet id passes.
     */
    public List<CodigoBarrasNotaTransporte> getCodigosPaletIndividualNaoConferidosPorNf(String notaFiscal) {

        String numeroNotaFiscal = StringUtils.leftPad(notaFiscal, "0", 10);

        return codigosNaoConferidos
                .stream()
                .filter(codigoBarrasNotaTransporte ->
                        codigoBarrasNotaTransporte.getNumeroNotaFiscal().equals(numeroNotaFiscal)
                                && codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())
                )
                .collect(Collectors.toList());

    }

    /**
     * Searches the checked list, not the unchecked one. It keeps codes whose id equals their
     * pallet id and whose last read was not marked successful by isUltimaOcorrenciaLeituraSucesso.
     */
    public List<CodigoBarrasNotaTransporte> getCodigosPaletIndivicualComOcorrenciaPorNf(String notaFiscal) {

        String numeroNotaFiscal = StringUtils.leftPad(notaFiscal, "0", 10);

        return codigosConferidos
                .stream()
                .filter(codigoBarrasNotaTransporte ->

                        codigoBarrasNotaTransporte.getNumeroNotaFiscal().equals(numeroNotaFiscal)
                                && codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())
                                && !codigoBarrasNotaTransporte.isUltimaOcorrenciaLeituraSucesso()


                )
                .collect(Collectors.toList());

    }

    public List<DestinoConferenciaCodigoBarras> getDestinos() {
        return destinos;
    }

    public void setDestinos(List<DestinoConferenciaCodigoBarras> destinos) {
        this.destinos = destinos;
    }

    public List<RemetenteConferenciaCodigoBarras> getRemetentesNfs() {
        return remetentesNfs;
    }

    public void setRemetentesNfs(List<RemetenteConferenciaCodigoBarras> remetentesNfs) {
        this.remetentesNfs = remetentesNfs;
    }


    /**
     * Each isTipoOperacao* check compares a constant's toString() with the stored text. Calling
     * equals on the constant means a null stored type yields false instead of throwing.
     */
    public boolean isTipoOperacaoColeta() {
        return TipoOperacaoCodigoBarras.ORDEM_COLETA.toString().equals(getTipoOperacaoCodigoBarras());
    }

    public boolean isTipoOperacaoEntrega() {
        return TipoOperacaoCodigoBarras.ORDEM_ENTREGA.toString().equals(getTipoOperacaoCodigoBarras());
    }

    public boolean isTipoOperacaoCarregamentoOcd() {
        return TipoOperacaoCodigoBarras.ORDEM_CARREGAMENTO.toString().equals(getTipoOperacaoCodigoBarras());
    }

    public boolean isTipoOperacaoDescarregamentoOcd() {
        return TipoOperacaoCodigoBarras.ORDEM_DESCARREGAMENTO.toString().equals(getTipoOperacaoCodigoBarras());
    }

    /**
     * True only for ORDEM_SERVICO_COM_COLETA. This type is not among those checked by the
     * event-blocking rules.
     */
    public boolean isTipoOperacaoOrdemServicoComColeta() { return TipoOperacaoCodigoBarras.ORDEM_SERVICO_COM_COLETA.toString().equals(getTipoOperacaoCodigoBarras()); }

    /**
     * Null when no code matches. Each element's getCodigoBarras must be non-null.
     */
    public CodigoBarrasNotaTransporte loadCodigoBarrasNotaTransporteByCodigoBarras(String codigoBarras) {
        // Search order follows codigos, so with duplicate barcodes the first in list order is
        // returned.
        return getCodigos()
                .stream()
                .filter(codigoBarrasNotaTransporte -> codigoBarrasNotaTransporte.getCodigoBarras().equals(codigoBarras))
                .findFirst()
                .orElse(null);
    }

    public boolean isEnderecamentoIniciado() {
        return enderecamentoIniciado;
    }

    public void setEnderecamentoIniciado(boolean enderecamentoIniciado) {
        this.enderecamentoIniciado = enderecamentoIniciado;
    }

    /**
     * Uses CollectionUtils.isEmpty from Play Services, so both a null and an empty list give
     * false.
     */
    public boolean existsCodigoBarraParaEnderecarLido() {
        return !CollectionUtils.isEmpty(this.codigosParaEnderecar);
    }


    /**
     * Delegates to StringUtils.isNullOrEmptyWithTrim on notaFiscal. The result changes how
     * removeCodigoConferido adjusts weight and whether isPermitidaImpressao can be true.
     */
    public boolean isRetiradaNotaFiscal() {
        return !StringUtils.isNullOrEmptyWithTrim(notaFiscal);
    }

    /**
     * The withdrawal check runs first and short-circuits. valueOf is reached only when that check
     * is false, and it throws IllegalArgumentException for a stored name with no matching
     * constant, or NullPointerException for null.
     */
    public boolean isPermitidaImpressao() {
        return !isRetiradaNotaFiscal() && TipoOperacaoCodigoBarras.ORDEM_COLETA_CLIENTE != TipoOperacaoCodigoBarras.valueOf(tipoOperacaoCodigoBarras);
    }

    public List<ValidacaoCodigoBarrasNotaTransporte> getValidacoesCodigosBarras() {
        return validacoesCodigosBarras;
    }

    public void setValidacoesCodigosBarras(List<ValidacaoCodigoBarrasNotaTransporte> validacoesCodigosBarras) {
        this.validacoesCodigosBarras = validacoesCodigosBarras;
    }

    public List<ErroValidacaoCodigoBarrasNotaTransporte> getErrosValidacoesCodigosBarras() {
        return errosValidacoesCodigosBarras;
    }

    public void setErrosValidacoesCodigosBarras(List<ErroValidacaoCodigoBarrasNotaTransporte> errosValidacoesCodigosBarras) {
        this.errosValidacoesCodigosBarras = errosValidacoesCodigosBarras;
    }

    public void setUltimosCodigosConferidos(List<CodigoBarrasNotaTransporte> ultimosCodigosConferidos) {
        this.ultimosCodigosConferidos = ultimosCodigosConferidos;
    }

    /**
     * A per-destination summary row. It is a non-static inner class, so each instance is tied to
     * an enclosing ConferenciaCodigoBarras.
     */
    public class DestinoConferenciaCodigoBarras implements Serializable {

        /**
         * These package-private counts are filled by callers through the setters. Nothing here
         * derives them from the code lists.
         */
        String destino;
        int totalVolumes;
        int totalVolumesConferidos;
        int totalVolumesNaoConferidos;

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public int getTotalVolumes() {
            return totalVolumes;
        }

        public void setTotalVolumes(int totalVolumes) {
            this.totalVolumes = totalVolumes;
        }

        public int getTotalVolumesConferidos() {
            return totalVolumesConferidos;
        }

        public void setTotalVolumesConferidos(int totalVolumesConferidos) {
            this.totalVolumesConferidos = totalVolumesConferidos;
        }

        public int getTotalVolumesNaoConferidos() {
            return totalVolumesNaoConferidos;
        }

        public void setTotalVolumesNaoConferidos(int totalVolumesNaoConferidos) {
            this.totalVolumesNaoConferidos = totalVolumesNaoConferidos;
        }

    }

    /**
     * A per-sender summary row, nesting one NfConferenciaCodigoBarras per note. Like the other
     * rows, it needs an enclosing instance to be created.
     */
    public class RemetenteConferenciaCodigoBarras implements Serializable {

        String remetente;
        int totalVolumes;
        int totalVolumesConferidos;
        int totalVolumesNaoConferidos;
        /**
         * Starts empty rather than null, so addNfConferenciaCodigoBarras works right away unless
         * setNotasFiscais later replaces the list with null.
         */
        List<NfConferenciaCodigoBarras> notasFiscais = new ArrayList<>();

        public void addNfConferenciaCodigoBarras(NfConferenciaCodigoBarras nfConferenciaCodigoBarras) {
            notasFiscais.add(nfConferenciaCodigoBarras);
        }

        public String getRemetente() {
            return remetente;
        }

        public void setRemetente(String remetente) {
            this.remetente = remetente;
        }

        public List<NfConferenciaCodigoBarras> getNotasFiscais() {
            return notasFiscais;
        }

        public void setNotasFiscais(List<NfConferenciaCodigoBarras> notasFiscais) {
            this.notasFiscais = notasFiscais;
        }

        public int getTotalVolumes() {
            return totalVolumes;
        }

        public void setTotalVolumes(int totalVolumes) {
            this.totalVolumes = totalVolumes;
        }

        public int getTotalVolumesConferidos() {
            return totalVolumesConferidos;
        }

        public void setTotalVolumesConferidos(int totalVolumesConferidos) {
            this.totalVolumesConferidos = totalVolumesConferidos;
        }

        public int getTotalVolumesNaoConferidos() {
            return totalVolumesNaoConferidos;
        }

        public void setTotalVolumesNaoConferidos(int totalVolumesNaoConferidos) {
            this.totalVolumesNaoConferidos = totalVolumesNaoConferidos;
        }
    }

    /**
     * A per-note summary row carrying its own list of unchecked codes, separate from the outer
     * codigosNaoConferidos.
     */
    public class NfConferenciaCodigoBarras implements Serializable {

        String notaFiscal;
        int totalVolumes;
        int totalVolumesConferidos;
        int totalVolumesNaoConferidos;
        List<CodigoBarrasNotaTransporte> codigosNaoConferidos = new ArrayList<>();

        public String getNotaFiscal() {
            return notaFiscal;
        }

        public void setNotaFiscal(String notaFiscal) {
            this.notaFiscal = notaFiscal;
        }

        public List<CodigoBarrasNotaTransporte> getCodigosNaoConferidos() {
            return codigosNaoConferidos;
        }

        public void setCodigosNaoConferidos(List<CodigoBarrasNotaTransporte> codigosNaoConferidos) {
            this.codigosNaoConferidos = codigosNaoConferidos;
        }

        public int getTotalVolumes() {
            return totalVolumes;
        }

        public void setTotalVolumes(int totalVolumes) {
            this.totalVolumes = totalVolumes;
        }

        public int getTotalVolumesConferidos() {
            return totalVolumesConferidos;
        }

        public void setTotalVolumesConferidos(int totalVolumesConferidos) {
            this.totalVolumesConferidos = totalVolumesConferidos;
        }

        public int getTotalVolumesNaoConferidos() {
            return totalVolumesNaoConferidos;
        }

        public void setTotalVolumesNaoConferidos(int totalVolumesNaoConferidos) {
            this.totalVolumesNaoConferidos = totalVolumesNaoConferidos;
        }
    }

    public Long getTempoAlertaFalhaSincronizacao() {
        return tempoAlertaFalhaSincronizacao;
    }

    /**
     * Zero and negative values count as absent, the same as null.
     */
    public boolean containsTempoAlertaFalhaSincronizacao() {
        return tempoAlertaFalhaSincronizacao != null && tempoAlertaFalhaSincronizacao > 0L;
    }

    public void setTempoAlertaFalhaSincronizacao(Long tempoAlertaFalhaSincronizacao) {
        this.tempoAlertaFalhaSincronizacao = tempoAlertaFalhaSincronizacao;
    }

    public Long getTempoBloqueioFalhaSincronizacao() {
        return tempoBloqueioFalhaSincronizacao;
    }

    /**
     * The same rule as containsTempoAlertaFalhaSincronizacao, applied to the blocking limit.
     */
    public boolean containsTempoBloqueioFalhaSincronizacao() {
        return tempoBloqueioFalhaSincronizacao != null && tempoBloqueioFalhaSincronizacao > 0L;
    }

    public void setTempoBloqueioFalhaSincronizacao(Long tempoBloqueioFalhaSincronizacao) {
        this.tempoBloqueioFalhaSincronizacao = tempoBloqueioFalhaSincronizacao;
    }

    public Boolean getTransbordo() {
        return transbordo;
    }

    public void setTransbordo(Boolean transbordo) {
        this.transbordo = transbordo;
    }

    public String getIdTipoOperacaoCodigoBarras() {
        return idTipoOperacaoCodigoBarras;
    }

    public void setIdTipoOperacaoCodigoBarras(String idTipoOperacaoCodigoBarras) {
        this.idTipoOperacaoCodigoBarras = idTipoOperacaoCodigoBarras;
    }

    public Long getIdUsuarioConferencia() {
        return idUsuarioConferencia;
    }

    public void setIdUsuarioConferencia(Long idUsuarioConferencia) {
        this.idUsuarioConferencia = idUsuarioConferencia;
    }

    /**
     * Read by both blocking rules. When false, neither rule can block.
     */
    public boolean getRegistraEvento() {
        return registraEvento;
    }

    public void setRegistraEvento(boolean registraEvento) {
        this.registraEvento = registraEvento;
    }

    public BigDecimal getPesoTotalVolumesComCodigoBarras() {
        return pesoTotalVolumesComCodigoBarras;
    }

    public void setPesoTotalVolumesComCodigoBarras(BigDecimal pesoTotalVolumesComCodigoBarras) {
        this.pesoTotalVolumesComCodigoBarras = pesoTotalVolumesComCodigoBarras;
    }

    public BigDecimal getPesoTotalVolumesSemCodigoBarras() {
        return pesoTotalVolumesSemCodigoBarras;
    }

    public void setPesoTotalVolumesSemCodigoBarras(BigDecimal pesoTotalVolumesSemCodigoBarras) {
        this.pesoTotalVolumesSemCodigoBarras = pesoTotalVolumesSemCodigoBarras;
    }

    public BigDecimal getPesoVolumesConferidosComCodigoBarras() {
        return pesoVolumesConferidosComCodigoBarras;
    }

    public void setPesoVolumesConferidosComCodigoBarras(BigDecimal pesoVolumesConferidosComCodigoBarras) {
        this.pesoVolumesConferidosComCodigoBarras = pesoVolumesConferidosComCodigoBarras;
    }

    public BigDecimal getPesoVolumesConferidosSemCodigoBarras() {
        return pesoVolumesConferidosSemCodigoBarras;
    }

    public void setPesoVolumesConferidosSemCodigoBarras(BigDecimal pesoVolumesConferidosSemCodigoBarras) {
        this.pesoVolumesConferidosSemCodigoBarras = pesoVolumesConferidosSemCodigoBarras;
    }

    /**
     * Adds the checked weights with and without barcode, divides by the total weight, and scales
     * to a percentage. All four weights must be non-null. A zero total makes BigDecimal.divide
     * throw ArithmeticException.
     */
    public BigDecimal getPercentualVolumesConferidos() {
        BigDecimal totalPesoMercadorias = pesoTotalVolumesComCodigoBarras.add(pesoTotalVolumesSemCodigoBarras);
        BigDecimal totalPesoMercadoriasConferido = pesoVolumesConferidosComCodigoBarras.add(pesoVolumesConferidosSemCodigoBarras);
        // The division keeps 4 decimals, rounding up, before multiplying by 100. For example, 1
        // checked out of 3 total gives 0.3334, then 33.3400, which already meets the 33 threshold.
        return totalPesoMercadoriasConferido.divide(totalPesoMercadorias, 4, RoundingMode.CEILING).multiply(new BigDecimal(100));
    }

    /**
     * compareTo ignores scale, so 33.0000 counts as reached. This recomputes the percentage on
     * every call.
     */
    public boolean is33ConferenciaAtingido() {
        return getPercentualVolumesConferidos().compareTo(new BigDecimal("33")) >= 0;
    }

    /**
     * The same test against 66. With the rounding above, 2 checked out of 3 gives 0.6667, then
     * 66.6700, so this is true.
     */
    public boolean is66ConferenciaAtingido() {
        return getPercentualVolumesConferidos().compareTo(new BigDecimal("66")) >= 0;
    }

    public boolean isRegistradoEvento33Conferencia() {
        return registradoEvento33Conferencia;
    }

    public void setRegistradoEvento33Conferencia(boolean registradoEvento33Conferencia) {
        this.registradoEvento33Conferencia = registradoEvento33Conferencia;
    }

    public boolean isRegistradoEvento66Conferencia() {
        return registradoEvento66Conferencia;
    }

    public void setRegistradoEvento66Conferencia(boolean registradoEvento66Conferencia) {
        this.registradoEvento66Conferencia = registradoEvento66Conferencia;
    }

    /**
     * Blocked if either threshold has been reached without its event being registered.
     */
    public boolean isConferenciaBloqueadaFaltaEventoObrigatorio() {
        return isConferenciaBloqueadaFaltaEvento33Obrigatorio() || isConferenciaBloqueadaFaltaEvento66Obrigatorio();
    }

    /**
     * True only when four conditions hold together. The operation must be delivery, loading or
     * unloading, registraEvento must be on, the 33% threshold must be reached, and the 33 event
     * must not be registered yet. Setting registradoEvento33Conferencia to true clears it.
     */
    public boolean isConferenciaBloqueadaFaltaEvento33Obrigatorio() {
        return
            (isTipoOperacaoEntrega() || isTipoOperacaoCarregamentoOcd() || isTipoOperacaoDescarregamentoOcd())
                && getRegistraEvento()
                && is33ConferenciaAtingido()
                && !isRegistradoEvento33Conferencia();
    }

    /**
     * The 66% counterpart. For example, at 70% with the 33 event registered and the 66 event not,
     * this returns true, and so does isConferenciaBloqueadaFaltaEventoObrigatorio.
     */
    public boolean isConferenciaBloqueadaFaltaEvento66Obrigatorio() {
        return
            (isTipoOperacaoEntrega() || isTipoOperacaoCarregamentoOcd() || isTipoOperacaoDescarregamentoOcd())
                && getRegistraEvento()
                && is66ConferenciaAtingido()
                && !isRegistradoEvento66Conferencia();
    }

    public String getRelacaoColetasOrdemServico() {
        return relacaoColetasOrdemServico;
    }

    public void setRelacaoColetasOrdemServico(String relacaoColetasOrdemServico) {
        this.relacaoColetasOrdemServico = relacaoColetasOrdemServico;
    }

    /**
     * A UI flag kept on the session so it survives only as long as this in-memory instance.
     */
    public boolean isCheckBoxDigitacaoCodigoManterAbertaModal() {
        return checkBoxDigitacaoCodigoManterAbertaModal;
    }

    public void setCheckBoxDigitacaoCodigoManterAbertaModal(boolean checkBoxDigitacaoCodigoManterAbertaModal) {
        this.checkBoxDigitacaoCodigoManterAbertaModal = checkBoxDigitacaoCodigoManterAbertaModal;
    }
}
