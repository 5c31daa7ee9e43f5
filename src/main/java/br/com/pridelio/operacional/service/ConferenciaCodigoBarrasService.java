/*
 * Drives the on-device barcode check of cargo volumes. A conference record is loaded from the
 * local Sugar ORM database, and its volumes are split into in-memory lists of conferred and
 * not-conferred codes. Each scan, occurrence, label reprint or withdrawal then moves volumes
 * between those lists and persists the change inside a TransacaoBD run by SugarTransactionHelper.
 * Occurrences and reprints are sent to the server before the local transaction runs, and
 * addressing is finished only after pending progress has been pushed. Validation, error and
 * sync-log records collect locally until registrarAndamentoConferenciaMercadoria transmits them
 * and stamps the last successful sync time, which the alert and block checks read back.
 */
package br.com.pridelio.operacional.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.PADException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.manager.to.AnexoUploadTO;
import br.com.pridelio.operacional.assembler.ConferenciaCodigoBarrasAssembler;
import br.com.pridelio.operacional.assembler.EventoConferenciaCargaAssembler;
import br.com.pridelio.operacional.assembler.LogSincronizacaoSmartphoneAssembler;
import br.com.pridelio.operacional.model.AutorizanteConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ErroValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.EventoConferenciaCarga;
import br.com.pridelio.operacional.model.FotoCamera;
import br.com.pridelio.operacional.model.ImpressoraConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.LogSincronizacaoSmartphone;
import br.com.pridelio.operacional.model.ParametroOcorrenciaConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.SituacaoEnderecamentoCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoEventoConferenciaCarga;
import br.com.pridelio.operacional.model.enumeration.TipoOperacaoCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoSolicitacaoCodigoBarras;
import br.com.pridelio.operacional.rest.client.AndamentoConferenciaCodigoBarrasRestClient;
import br.com.pridelio.operacional.rest.client.ApartamentoConferenciaCodigoBarrasRestClient;
import br.com.pridelio.operacional.rest.client.EnderecamentoConferenciaCodigoBarrasRestClient;
import br.com.pridelio.operacional.rest.client.EventoConferenciaCodigoBarrasRestClient;
import br.com.pridelio.operacional.rest.client.LogSincronizacaoSmartphoneRestClient;
import br.com.pridelio.operacional.rest.client.SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient;
import br.com.pridelio.operacional.to.ApartamentoTO;
import br.com.pridelio.operacional.to.CodigoBarrasNotaTransporteTO;
import br.com.pridelio.operacional.to.ConferenciaCodigoBarrasTO;
import br.com.pridelio.operacional.to.EnderecamentoTO;
import br.com.pridelio.operacional.to.EventoConferenciaCargaTO;
import br.com.pridelio.operacional.to.LogSincronizacaoSmartphoneTO;
import br.com.pridelio.operacional.to.SolicitacaoOcorrenciaImpressaoCodigoBarrasTO;
import br.com.pridelio.operacional.to.UsuarioTO;
import br.com.pridelio.operacional.util.SharedPreferencesUtils;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.BaseService;
import br.com.alneno.android.core.service.TransacaoBD;
import br.com.alneno.android.core.util.DateUtils;
import br.com.alneno.android.core.util.StringUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.orm.SugarTransactionHelper;
import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Singleton service over ConferenciaCodigoBarras. The conference object passed between its methods
 * carries the working state. Its lists codigos, codigosConferidos, codigosNaoConferidos,
 * codigosParaEnderecar and ultimosCodigosConferidos are changed here in step with the database
 * rows that the collaborating services update.
 */
public class ConferenciaCodigoBarrasService extends BaseService<ConferenciaCodigoBarras> {

    /**
     * Single instance, created lazily by getInstance and returned on every later call.
     */
    private static ConferenciaCodigoBarrasService conferenciaCodigoBarrasService;

    private CodigoBarrasNotaTransporteService codigoBarrasNotaTransporteService;
    private ErroValidacaoCodigoBarrasNotaTransporteService erroValidacaoCodigoBarrasNotaTransporteService;
    private ValidacaoCodigoBarrasNotaTransporteService validacaoCodigoBarrasNotaTransporteService;

    private LogSincronizacaoSmartphoneService logSincronizacaoSmartphoneService;

    private ConferenciaCodigoBarrasAssembler conferenciaCodigoBarrasAssembler;

    private EventoConferenciaCargaService eventoConferenciaCargaService;

    /**
     * Private, so instances come only from getInstance. Each collaborator is fetched once through
     * its own getInstance and reused for every later call.
     */
    private ConferenciaCodigoBarrasService() {
        codigoBarrasNotaTransporteService = CodigoBarrasNotaTransporteService.getInstance();
        erroValidacaoCodigoBarrasNotaTransporteService = ErroValidacaoCodigoBarrasNotaTransporteService.getInstance();
        validacaoCodigoBarrasNotaTransporteService = ValidacaoCodigoBarrasNotaTransporteService.getInstance();
        logSincronizacaoSmartphoneService = LogSincronizacaoSmartphoneService.getInstance();
        conferenciaCodigoBarrasAssembler = ConferenciaCodigoBarrasAssembler.getInstance();
        eventoConferenciaCargaService = EventoConferenciaCargaService.getInstance();
    }

    /**
     * Creates the instance on the first call and hands back that same object afterwards.
     */
    public static ConferenciaCodigoBarrasService getInstance() {
        if (conferenciaCodigoBarrasService == null) {
            conferenciaCodigoBarrasService = new ConferenciaCodigoBarrasService();
        }
        return conferenciaCodigoBarrasService;
    }

    /**
     * Alert variant: compares the elapsed time since the last successful sync with the
     * conference's alert limit.
     */
    public boolean isNecessarioMostrarAlertaFalhaSincronizacao(Context context, String idConferencia) {
        return isNecessarioMostrarAlertaOuRealizarBloqueioFalhaSincronizacao(context, idConferencia, true);
    }

    /**
     * Block variant: same comparison, but against the conference's block limit, which is
     * configured separately from the alert limit.
     */
    public boolean isNecessarioRealizarBloqueioFalhaSincronizacao(Context context, String idConferencia) {
        return isNecessarioMostrarAlertaOuRealizarBloqueioFalhaSincronizacao(context, idConferencia, false);
    }

    /**
     * isAlerta picks which configured limit, in minutes, is compared with the time elapsed since
     * SharedPreferencesUtils last recorded a successful sync. That time is written at the end of
     * registrarAndamentoConferenciaMercadoria.
     */
    public boolean isNecessarioMostrarAlertaOuRealizarBloqueioFalhaSincronizacao(Context context, String idConferencia,
                                                                                 boolean isAlerta) {
        ConferenciaCodigoBarras conferenciaCodigoBarras = loadById(idConferencia);
        Long tempoDefinido;
        if (isAlerta) {
            tempoDefinido = conferenciaCodigoBarras.getTempoAlertaFalhaSincronizacao();
        } else {
            tempoDefinido = conferenciaCodigoBarras.getTempoBloqueioFalhaSincronizacao();
        }
        // A null or zero limit disables the check, so false is returned without reading the stored
        // sync date.
        if (tempoDefinido == null || tempoDefinido == 0) {
            return false;
        }
        Date data = SharedPreferencesUtils.getDataUltimaSincronizacaoSucesso(context);
        // Elapsed milliseconds are truncated to whole minutes by integer division, so 89,999 ms
        // counts as 1 minute. With a limit of 30 and a last sync 31 minutes ago, 31 > 30 returns
        // true. At exactly 30 minutes the result is still false.
        long tempoSomenteMilissegundos = new Date().getTime() - data.getTime();
        long tempoSomenteMinutos = (tempoSomenteMilissegundos / 1000 / 60);
        return tempoSomenteMinutos > tempoDefinido;
    }

    /**
     * Marks the conference as transbordo and clears enderecamentoIniciado. Later scans then still
     * get AGUARDANDO_ENDERECAMENTO, because transbordo alone selects it, but they skip the
     * same-address check, which needs enderecamentoIniciado.
     */
    public void iniciarEnderecamentoTransbordo(ConferenciaCodigoBarras conferencia) {
        conferencia.setTransbordo(true);
        conferencia.setEnderecamentoIniciado(false);
        conferencia.update();
    }

    /**
     * Refuses to leave transbordo once conferred volumes with different addressing types exist.
     * Under normal addressing those volumes could not be addressed together; the user must first
     * withdraw them.
     */
    public void cancelarEnderecamentoTransbordo(ConferenciaCodigoBarras conferencia) {
        if (conferencia.containsTiposDiferentesEnderecamento()) {
            throw new RegraNegocioException("Não é possível cancelar o transbordo, pois você já conferiu volumes que " +
                    "possuem tipos de endereçamento diferentes, se realmente quiser cancelar o transbordo será necessário " +
                    "excluir a conferência desses volumes.");
        }
        conferencia.setTransbordo(false);
        conferencia.update();
    }

    /**
     * Prepares a conference for scanning. It stamps the legacy user id, the branch and the device
     * user id stored in SharedPreferences, then loads only the volumes that match the given
     * filters. The result is the same conference object loadById returned, now filled with its
     * volume lists.
     */
    public ConferenciaCodigoBarras iniciarConferencia(Context context, String idUsuario, String idFilialUsuario,
                                                      String idDocumento, ArrayList<String> filtroFlavorero,
                                                      ArrayList<String> filtroNf, ArrayList<String> filtroAwb,
                                                      ArrayList<String> filtroCte, ArrayList<String> filtroOc,
                                                      ArrayList<String> filtroOs) {
        ConferenciaCodigoBarras conferenciaCodigoBarras = loadById(idDocumento);
        conferenciaCodigoBarras.setUserIdConferencia(idUsuario);
        conferenciaCodigoBarras.setCodigoFilialConferencia(idFilialUsuario);
        conferenciaCodigoBarras.setIdUsuarioConferencia(SharedPreferencesUtils.getIdUsuario(context));
        // Each filter list narrows the codes loaded into the conference. The conferred and
        // not-conferred lists built from them therefore cover only this selection, which is why
        // the pallet checks later compare against a database count.
        List<CodigoBarrasNotaTransporte> codigos = codigoBarrasNotaTransporteService.findByIdConferenciaCodigoBarrasAndFiltros(
                conferenciaCodigoBarras.getId(), filtroFlavorero, filtroNf, filtroAwb, filtroCte, filtroOc, filtroOs);
        prepararDadosParaConferencia(conferenciaCodigoBarras, codigos);
        return conferenciaCodigoBarras;
    }

    /**
     * Re-addressing uses a fixed conference row whose id is the text of
     * TipoOperacaoCodigoBarras.REENDERECAR_MERCADORIAS. All of its codes are loaded without
     * filters, and the device user id is not stamped here.
     */
    public ConferenciaCodigoBarras iniciarReenderecamentoMercadorias(String idUsuario, String idFilialUsuario) {
        ConferenciaCodigoBarras conferenciaCodigoBarras = loadById(TipoOperacaoCodigoBarras.REENDERECAR_MERCADORIAS.toString());
        conferenciaCodigoBarras.setUserIdConferencia(idUsuario);
        conferenciaCodigoBarras.setCodigoFilialConferencia(idFilialUsuario);
        List<CodigoBarrasNotaTransporte> codigos = codigoBarrasNotaTransporteService.findByIdConferencia(conferenciaCodigoBarras.getId());
        prepararDadosParaConferencia(conferenciaCodigoBarras, codigos);
        return conferenciaCodigoBarras;
    }

    /**
     * Summary limited to a single read code. It returns null when that code is not among the
     * conference's volumes.
     */
    public ConferenciaCodigoBarras obterResumoPorNotaFiscal(ConferenciaCodigoBarras conferencia, String nf) {
        return obterResumoConferencia(conferencia, nf);
    }

    /**
     * Summary over every destination, sender and invoice in the conference.
     */
    public ConferenciaCodigoBarras obterResumoGeralConferencia(ConferenciaCodigoBarras conferencia) {
        return obterResumoConferencia(conferencia, null);
    }

    /**
     * Builds a separate summary object so that the destination and sender totals do not overwrite
     * anything on the working conference. A non-blank nf narrows the summary to the destination,
     * sender and invoice of the matching volume.
     */
    private ConferenciaCodigoBarras obterResumoConferencia(ConferenciaCodigoBarras conferencia, String nf) {

        // filtrar se necessario somente os volumes de uma nota fiscal especifica
        CodigoBarrasNotaTransporte nfLida;
        if (StringUtils.isNullOrEmptyWithTrim(nf)) {
            nfLida = null;
        } else {
            // The filter value is matched against each volume's barcode text, not against an
            // invoice number. The invoice number of the matched volume is used later, when
            // invoices are filtered.
            nfLida = conferencia.getCodigos().stream().filter(c -> c.getCodigoBarras().equals(nf)).findFirst().orElse(null);
            if (nfLida == null) {
                return null;
            }
        }

        // The summary receives the conference's code lists so that the count helpers on it work
        // over the same volumes as the conference.
        ConferenciaCodigoBarras rc = new ConferenciaCodigoBarras();
        rc.setCodigos(conferencia.getCodigos());
        rc.setCodigosConferidos(conferencia.getCodigosConferidos());
        rc.setCodigosNaoConferidos(conferencia.getCodigosNaoConferidos());
        anexarDestinos(rc, nfLida);
        anexarRemetentesNotasFiscais(rc, nfLida);
        return rc;
    }

    /**
     * Adds one entry per distinct destination branch with its conferred and not-conferred counts.
     * When a volume was read, only that volume's destination is kept.
     */
    private void anexarDestinos(ConferenciaCodigoBarras conferencia, CodigoBarrasNotaTransporte nfLida) {
        List<ConferenciaCodigoBarras.DestinoConferenciaCodigoBarras> destinos = new ArrayList<>();
        List<String> filiaisDestino = conferencia.distinctFilialDestino();
        for (String filialDestino : filiaisDestino) {
            if (nfLida != null && !nfLida.getFantasiaFilialDestino().equals(filialDestino)) {
                continue;
            }
            // DestinoConferenciaCodigoBarras is an inner class, so a throwaway
            // ConferenciaCodigoBarras is needed as its enclosing instance.
            ConferenciaCodigoBarras.DestinoConferenciaCodigoBarras d = new ConferenciaCodigoBarras().new DestinoConferenciaCodigoBarras();
            d.setDestino(filialDestino);
            int codigosConferidos = conferencia.countCodigosConferidosPorDestino(filialDestino);
            int codigosNaoConferidos = conferencia.countCodigosNaoConferidosPorDestino(filialDestino);
            // The total is always the sum of the two counts. For example, 3 conferred and 2
            // pending volumes for a destination give 5, 3 and 2.
            d.setTotalVolumes(codigosConferidos + codigosNaoConferidos);
            d.setTotalVolumesConferidos(codigosConferidos);
            d.setTotalVolumesNaoConferidos(codigosNaoConferidos);
            destinos.add(d);
        }
        conferencia.setDestinos(destinos);
    }

    /**
     * Builds the sender → invoice tree. For each distinct sender it counts volumes, then attaches
     * every invoice that has at least one volume for that sender, with the not-conferred codes of
     * that pair.
     */
    private void anexarRemetentesNotasFiscais(ConferenciaCodigoBarras conferencia,
                                              CodigoBarrasNotaTransporte nfLida) {
        List<ConferenciaCodigoBarras.RemetenteConferenciaCodigoBarras> remetentes = new ArrayList<>();
        List<String> clientesRemetentes = conferencia.distinctClienteRemetente();
        List<String> notasFiscais = conferencia.distinctNF();
        for (String clienteRemetente : clientesRemetentes) {
            // When a volume was read, senders other than that volume's sender are skipped
            // entirely.
            if (nfLida != null && !clienteRemetente.equals(nfLida.getNomeRemetente())) {
                continue;
            }
            int codigosConferidos = conferencia.countCodigosConferidosPorRemetente(clienteRemetente);
            int codigosNaoConferidos = conferencia.countCodigosNaoConferidosPorRemetente(clienteRemetente);
            ConferenciaCodigoBarras.RemetenteConferenciaCodigoBarras r = new ConferenciaCodigoBarras().new RemetenteConferenciaCodigoBarras();
            r.setRemetente(clienteRemetente);
            r.setTotalVolumes(codigosConferidos + codigosNaoConferidos);
            r.setTotalVolumesConferidos(codigosConferidos);
            r.setTotalVolumesNaoConferidos(codigosNaoConferidos);
            // Every distinct invoice of the whole conference is tried against each sender; the
            // pairs without any volume are dropped below.
            for (String notaFiscal : notasFiscais) {
                int volumesNfConferidos = conferencia.countCodigosConferidosPorRemetenteNf(clienteRemetente, notaFiscal);
                int volumesNfNaoConferidos = conferencia.countCodigosNaoConferidosPorRemetenteNf(clienteRemetente, notaFiscal);
                int totalVolumesNf = volumesNfConferidos + volumesNfNaoConferidos;
                // Keeps the invoice when there is no filter and the pair has volumes, or when the
                // filter's invoice number equals this invoice and the pair has volumes.
                // Unfiltered, an invoice with 0 + 0 volumes for this sender is skipped. Filtered,
                // every invoice except the read volume's own is skipped.
                if (!(nfLida == null && totalVolumesNf > 0) &&
                        !(nfLida != null && nfLida.getNumeroNotaFiscal().equals(notaFiscal) && totalVolumesNf > 0)) {
                    continue;
                }
                ConferenciaCodigoBarras.NfConferenciaCodigoBarras nf = new ConferenciaCodigoBarras().new NfConferenciaCodigoBarras();
                nf.setNotaFiscal(notaFiscal);
                nf.setTotalVolumes(totalVolumesNf);
                nf.setTotalVolumesConferidos(volumesNfConferidos);
                nf.setTotalVolumesNaoConferidos(volumesNfNaoConferidos);
                // The pending codes are attached so the summary can list what is still missing for
                // this invoice.
                nf.setCodigosNaoConferidos(conferencia.getCodigosNaoConferidosPorRemetenteNf(clienteRemetente, notaFiscal));
                r.addNfConferenciaCodigoBarras(nf);
            }
            remetentes.add(r);
        }
        conferencia.setRemetentesNfs(remetentes);
    }

    /**
     * Splits the loaded codes into conferred and not-conferred, and collects those still pending
     * addressing. It then derives whether addressing is in progress, rebuilds the recent-read list
     * and refreshes the two event flags.
     */
    private void prepararDadosParaConferencia(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigos) {
        conferenciaCodigoBarras.setCodigos(codigos);
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigos) {
            // Passing false here is the same flag the scan paths pass as !isRetiradaNotaFiscal()
            // when they add a conferred code.
            conferenciaCodigoBarras.addCodigoConferidoOuNaoConferido(codigoBarrasNotaTransporte, false);
            if (codigoBarrasNotaTransporte.isSituacaoEnderecamentoPendente()) {
                conferenciaCodigoBarras.addCodigoParaEnderecar(codigoBarrasNotaTransporte);
            }
        }
        // Addressing counts as started when volumes are already waiting for an address or the
        // conference uses automatic addressing.
        boolean enderecamentoIniciado = !CollectionUtils.isEmpty(conferenciaCodigoBarras.getCodigosParaEnderecar()) ||
                conferenciaCodigoBarras.getEnderecamentoAutomaticoBoolean();
        // Transbordo always overrides this. For example, with 2 volumes pending an address the
        // flag becomes true, unless transbordo is set, in which case it is false. This flag
        // decides whether scans enforce the same-address rule.
        conferenciaCodigoBarras.setEnderecamentoIniciado(!conferenciaCodigoBarras.getTransbordo() && enderecamentoIniciado);

        // recupera os ultimos codigos conferidos a partir das validacoes registradas
        List<ValidacaoCodigoBarrasNotaTransporte> ultimas = validacaoCodigoBarrasNotaTransporteService.recuperarUltimosCodigosConferidos(conferenciaCodigoBarras);
        List<CodigoBarrasNotaTransporte> ultimosCodigosConferidos = new ArrayList<>();
        // The validation order is kept, and validations whose volume is no longer in the conferred
        // list are skipped. A volume withdrawn after being read therefore does not reappear in the
        // recent list.
        for (ValidacaoCodigoBarrasNotaTransporte v : ultimas) {
            if (conferenciaCodigoBarras.getCodigosConferidos().stream().filter(c -> c.getIdCodigoBarrasNotaTransporte().equals(v.getIdCodigoBarrasNotaTransporte())).count() > 0) {
                CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferenciaCodigoBarras.getCodigosConferidos().stream().filter(c -> c.getIdCodigoBarrasNotaTransporte().equals(v.getIdCodigoBarrasNotaTransporte())).findFirst().get();
                ultimosCodigosConferidos.add(codigoBarrasNotaTransporte);
            }
        }
        conferenciaCodigoBarras.setUltimosCodigosConferidos(ultimosCodigosConferidos);
        // The two flags record whether the matching event types are already stored locally for
        // this conference. registrarEventoAndamentoConferencia refreshes them the same way after
        // saving a new event.
        conferenciaCodigoBarras.setRegistradoEvento33Conferencia(eventoConferenciaCargaService.containsEvento33Conferencia(conferenciaCodigoBarras));
        conferenciaCodigoBarras.setRegistradoEvento66Conferencia(eventoConferenciaCargaService.containsEvento66Conferencia(conferenciaCodigoBarras));

    }

    /**
     * Queries by primary id and returns the first row, or null when nothing matches.
     */
    public ConferenciaCodigoBarras loadById(String idDocumento) {
        List<ConferenciaCodigoBarras> conferencias = Select.from(ConferenciaCodigoBarras.class).
                where("id = ? ", new String[]{idDocumento}).
                list();
        if (conferencias.isEmpty()) {
            return null;
        }
        return conferencias.get(0);
    }

    // lanca PADException quando o volume lido e PAD
    public boolean processarCodigoBarrasConferencia(TipoEntradaDados tipoEntrada, ConferenciaCodigoBarras conferencia, String codigoLido) throws RegraNegocioException, CodigoJaLidoException, PADException {
        // Runs the scan inside a database transaction and turns the transaction's result into this
        // method's contract. It throws RegraNegocioException or CodigoJaLidoException for rejected
        // reads, returns false on other unsuccessful results and throws PADException on a
        // successful read of a PAD volume. Otherwise it returns true.
        try {
            // enderecamentoIniciado is read once, before the transaction, so the whole scan uses
            // one consistent value of the flag.
            TransacaoProcessarCodigoBarrasConferencia tp = new TransacaoProcessarCodigoBarrasConferencia(tipoEntrada, conferencia, codigoLido, conferencia.isEnderecamentoIniciado());
            SugarTransactionHelper.doInTransaction(tp);
            // The transaction reports its outcome through its result object instead of throwing.
            // Exceptions stored there are rethrown here, after the transaction has finished.
            if (tp.getRetorno() instanceof RegraNegocioException) {
                throw (RegraNegocioException) tp.getRetorno();
            } else if (tp.getRetorno() instanceof CodigoJaLidoException) {
                throw (CodigoJaLidoException) tp.getRetorno();
            } else if (!tp.isSucesso()) {
                return false;
            }
            // Reached only when the transaction reports success; the result is then the Boolean
            // from isPAD(). A PAD volume still counts as conferred and persisted, and PADException
            // only tells the caller to show the warning.
            if ((boolean) tp.getRetorno()) {
                throw new PADException();
            }
            return true;
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel processar o codigo de barras, banco de dados esta ocupado no momento, por favor tente novamente");
        }
    }

    /**
     * Transaction body for a normal conference scan. It checks, in order: already conferred, not
     * found, pallet membership, incomplete pallet and divergent address, before it marks the
     * volume or pallet as conferred.
     */
    private class TransacaoProcessarCodigoBarrasConferencia extends TransacaoBD {
        private TipoEntradaDados tipoEntradaDados;
        private ConferenciaCodigoBarras conferencia;
        private String codigoBarras;
        private boolean enderecamentoIniciado;

        public TransacaoProcessarCodigoBarrasConferencia(TipoEntradaDados tipoEntradaDados, ConferenciaCodigoBarras conferencia,
                                                         String codigoBarras, boolean enderecamentoIniciado) {
            this.tipoEntradaDados = tipoEntradaDados;
            this.conferencia = conferencia;
            this.codigoBarras = codigoBarras;
            this.enderecamentoIniciado = enderecamentoIniciado;
        }

        /**
         * Looks the barcode up first among conferred codes, then among not-conferred ones. A code
         * found in neither list yields "Código lido não encontrado." as a RegraNegocioException
         * result, without setting sucesso.
         */
        @Override
        public void executar() {
            //conferido
            long qtdConferidos = conferencia.getCodigosConferidos().stream()
                    .filter(candidato -> candidato.getCodigoBarras()
                            .equals(codigoBarras)).count();
            // A repeated read is not silent: an error record is written so the duplicate can be
            // transmitted with the other validation errors.
            if (qtdConferidos > 0) {
                CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferencia.getCodigosConferidos().stream()
                        .filter(candidato -> candidato.getCodigoBarras()
                                .equals(codigoBarras)).findFirst().get();
                erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumeConferido(conferencia, codigoBarrasNotaTransporte);
                setSucesso(false);
                setRetorno(new CodigoJaLidoException("Código já foi conferido"));
            } else {
                //Não conferido
                long qtdNaoConferidos = conferencia.getCodigosNaoConferidos().stream()
                        .filter(candidato -> candidato.getCodigoBarras()
                                .equals(codigoBarras)).count();
                // Only codes still waiting to be conferred can go on to the pallet and address
                // checks.
                if (qtdNaoConferidos > 0) {
                    CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferencia.getCodigosNaoConferidos().stream()
                            .filter(candidato -> candidato.getCodigoBarras()
                                    .equals(codigoBarras)).findFirst().get();
                    //verifica se o volume pertence a um palet
                    if (codigoBarrasNotaTransporte.isTipoEtiquetaIndividual() && !codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())) {
                        // An individual label that belongs to another pallet cannot be read on its
                        // own. Its idCodigoBarrasPalet differs from its own id, whereas a
                        // standalone volume carries its own id there, so the pallet label must be
                        // read instead.
                        erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumePertencePalet(conferencia, codigoBarrasNotaTransporte);
                        setSucesso(false);
                        setRetorno(new RegraNegocioException("Código pertence a um palet"));
                        //verifica se o palet possui todos os volumes nos documentos selecionados
                        //caso a quantidade encontrada de volumes for menor que o total de volumes do palet, gera erro
                    } else if (codigoBarrasNotaTransporte.isTipoEtiquetaPalet() &&
                            conferencia.getCodigosNaoConferidos().stream().filter(cnc -> cnc.getIdCodigoBarrasPalet().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte())).count()
                                    < codigoBarrasNotaTransporteService.countByIdConferenciaCodigoBarrasAndIdCodigoBarrasPalet(
                                    conferencia.getId(), codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte())) {
                        // The pallet label is refused when the loaded selection holds fewer of its
                        // volumes than the database does. For example, with a pallet of 5 volumes
                        // and filters that loaded only 4, 4 < 5 rejects the read and records the
                        // error.
                        erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumesPaletNaoLocalizados(conferencia, codigoBarrasNotaTransporte);
                        setSucesso(false);
                        setRetorno(new RegraNegocioException("Volumes do palet não localizados nos documentos selecionados"));
                        //validar se o endereçamento do código de barras está de acordo com o primeiro volume a endereçar
                    } else if (enderecamentoIniciado && !CollectionUtils.isEmpty(conferencia.getCodigosParaEnderecar()) &&
                            !conferencia.getCodigosParaEnderecar().get(0).getEnderecamento().equals(codigoBarrasNotaTransporte.getEnderecamento())) {
                        // With addressing started, every new volume must share the address value
                        // of the first volume waiting for an address. If the first waiting volume
                        // has address A and the read one has B, the read is rejected and an error
                        // is recorded.
                        erroValidacaoCodigoBarrasNotaTransporteService.gravarErroEnderecamento(conferencia, codigoBarrasNotaTransporte);
                        setSucesso(false);
                        //recupera o primeiro código lido para gerar a mensagem de erro correspondente
                        CodigoBarrasNotaTransporte primeiroCodigoBarrasNotaTransporte = conferencia.getCodigosParaEnderecar().get(0);
                        // The message is chosen by the addressing type of the first waiting
                        // volume, not of the scanned one, because that first volume defines the
                        // address being filled.
                        if (primeiroCodigoBarrasNotaTransporte.isEnderecamentoNatureza()) {
                            setRetorno(new RegraNegocioException("Natureza divergente para esse endereço"));
                        } else if (primeiroCodigoBarrasNotaTransporte.isEnderecamentoPracaDestido()) {
                            setRetorno(new RegraNegocioException("Praça de destino divergente para este endereço"));
                        } else if (primeiroCodigoBarrasNotaTransporte.isEnderecamentoRotaEntrega()) {
                            setRetorno(new RegraNegocioException("Rota de entrega divergente para este endereço"));
                        } else {
                            setRetorno(new RegraNegocioException("Endereçamento divergente para este endereço"));
                        }
                    } else {
                        // CONFIRMANDO A LEITURA DE TODOS OS VOLUMES
                        // SE FOR PALET, OS VOLUMES INDIVIDUAIS QUE PERTENCEM AO PALET LIDO
                        // TAMBÉM DEVEM SER ATUALIZADOS, E TAMBEM DEVE-SE RETORNAR WARN PAD
                        codigoBarrasNotaTransporte.adicionarConferencia(OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                        // The result carries the PAD flag. processarCodigoBarrasConferencia turns
                        // true into a PADException once the transaction is over.
                        setRetorno(codigoBarrasNotaTransporte.isPAD());
                        SituacaoEnderecamentoCodigoBarras situacaoEnderecamento;
                        // Volumes read while addressing is in progress, or under transbordo, wait
                        // for an address; otherwise they are marked as never to be addressed.
                        if (enderecamentoIniciado || conferencia.getTransbordo()) {
                            //Defini status de acordo com a situação do endereçamento realizado
                            situacaoEnderecamento = SituacaoEnderecamentoCodigoBarras.AGUARDANDO_ENDERECAMENTO;
                        } else {
                            situacaoEnderecamento = SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO;
                        }
                        // For an individual label, the in-memory lists are updated first. The
                        // database row is then marked through the service, and the returned row is
                        // the one queued for addressing and logged.
                        if (codigoBarrasNotaTransporte.isTipoEtiquetaIndividual()) {
                            conferencia.addCodigoConferido(codigoBarrasNotaTransporte, !conferencia.isRetiradaNotaFiscal());
                            conferencia.removeCodigoNaoConferido(codigoBarrasNotaTransporte);
                            conferencia.updateUltimosCodigosConferidos(codigoBarrasNotaTransporte);
                            // The service marks the stored row for this barcode as conferred, with
                            // the chosen addressing state and the success occurrence, and returns
                            // that row for the later steps.
                            CodigoBarrasNotaTransporte cbnt = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaVolume(
                                    conferencia.getId(), codigoBarras, situacaoEnderecamento,
                                    OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                            // se o endereçamento foi iniciado
                            //tanto para endereçamento sem transbordo, e também com transbordo,
                            //itiliza a lista de codigosParaEnderecar
                            if (SituacaoEnderecamentoCodigoBarras.AGUARDANDO_ENDERECAMENTO.equals(situacaoEnderecamento)) {
                                // Only volumes waiting for an address join codigosParaEnderecar,
                                // whose first entry later drives the same-address rule and the
                                // addressing request.
                                conferencia.addCodigoParaEnderecar(cbnt);
                            }
                            // The in-memory volume receives the same addressing state as the
                            // stored row, so the lists shown on screen match the database.
                            codigoBarrasNotaTransporte.setSituacaoEnderecamento(situacaoEnderecamento);
                            codigoBarrasNotaTransporte.update();
                            conferencia.update();
                            // The success validation record is what prepararDadosParaConferencia
                            // later reads to rebuild the recent-read list, and what is transmitted
                            // to the server.
                            validacaoCodigoBarrasNotaTransporteService.gravarLeituraSucessoVolume(conferencia, cbnt);
                        } else {
                            //CONFERINDO PALET
                            List<CodigoBarrasNotaTransporte> codigosVolumes = conferencia.getCodigosNaoConferidos().stream()
                                    .filter(a -> a.getIdCodigoBarrasPalet().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                            // Every pending volume sharing the pallet's idCodigoBarrasPalet is
                            // conferred together with the pallet label.
                            codigosVolumes.forEach(v->v.adicionarConferencia(OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId()));
                            // The pallet's volumes move between the lists in bulk, while the
                            // recent-read list records only the pallet label that was scanned.
                            conferencia.addCodigosConferidos(codigosVolumes, !conferencia.isRetiradaNotaFiscal());
                            conferencia.removeCodigosNaoConferidos(codigosVolumes);
                            conferencia.updateUltimosCodigosConferidos(codigoBarrasNotaTransporte);
                            // The service returns the stored rows it marked for the pallet. Those
                            // rows, not the in-memory copies, are queued for addressing and
                            // logged.
                            List<CodigoBarrasNotaTransporte> codigosIndicados = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaPalet(
                                    conferencia.getId(), codigoBarrasNotaTransporte.getIdCodigoBarrasPalet(), situacaoEnderecamento,
                                    OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                            if (SituacaoEnderecamentoCodigoBarras.AGUARDANDO_ENDERECAMENTO.equals(situacaoEnderecamento)) {
                                conferencia.addAllCodigosParaEnderecar(codigosIndicados);
                            }
                            //Atualiza o status de endereçamento de todos os volumes
                            for (CodigoBarrasNotaTransporte c : codigosIndicados) {
                                c.setSituacaoEnderecamento(situacaoEnderecamento);
                                c.update();
                            }
                            conferencia.update();
                            validacaoCodigoBarrasNotaTransporteService.gravarLeituraSucessoVolume(conferencia, codigosIndicados);
                        }
                        // Success is set only on this branch; every rejection above leaves an
                        // exception as the result.
                        setSucesso(true);
                    }
                } else {
                    setRetorno(new RegraNegocioException("Código lido não encontrado."));
                }
            }
        }
    }

    /**
     * Same flow as processarCodigoBarrasConferencia, but for re-addressing: no address check and
     * no PAD warning. An unknown barcode returns false instead of throwing.
     */
    public boolean processarCodigoBarrasReenderecamento(TipoEntradaDados tipoEntrada, ConferenciaCodigoBarras conferencia, String codigoLido) throws RegraNegocioException, CodigoJaLidoException {
        try {
            TransacaoProcessarCodigoBarrasReenderecamento tp = new TransacaoProcessarCodigoBarrasReenderecamento(tipoEntrada, conferencia, codigoLido);
            SugarTransactionHelper.doInTransaction(tp);
            if (tp.getRetorno() instanceof RegraNegocioException) {
                throw (RegraNegocioException) tp.getRetorno();
            } else if (tp.getRetorno() instanceof CodigoJaLidoException) {
                throw (CodigoJaLidoException) tp.getRetorno();
            } else if (!tp.isSucesso()) {
                return false;
            }
            // Reached only when the transaction reports success and its result is not an
            // exception; the Boolean result is unboxed and returned.
            return (boolean) tp.getRetorno();
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel processar o codigo de barras, banco de dados esta ocupado no momento, por favor tente novamente");
        }
    }

    /**
     * Transaction body for a re-addressing scan. Its duplicate and pallet rules match the
     * conference scan, but conferred rows are stored with addressing state NAO_APLICAVEL.
     */
    private class TransacaoProcessarCodigoBarrasReenderecamento extends TransacaoBD {
        private TipoEntradaDados tipoEntradaDados;
        private ConferenciaCodigoBarras conferencia;
        private String codigoBarras;

        public TransacaoProcessarCodigoBarrasReenderecamento(TipoEntradaDados tipoEntradaDados, ConferenciaCodigoBarras conferencia,
                                                             String codigoBarras) {
            this.tipoEntradaDados = tipoEntradaDados;
            this.conferencia = conferencia;
            this.codigoBarras = codigoBarras;
        }

        @Override
        public void executar() {
            //conferido
            long qtdConferidos = conferencia.getCodigosConferidos().stream()
                    .filter(candidato -> candidato.getCodigoBarras()
                            .equals(codigoBarras)).count();
            // A repeated read is recorded as an error and reported as CodigoJaLidoException,
            // exactly as in the conference scan.
            if (qtdConferidos > 0) {
                CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferencia.getCodigosConferidos().stream()
                        .filter(candidato -> candidato.getCodigoBarras()
                                .equals(codigoBarras)).findFirst().get();
                erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumeConferido(conferencia, codigoBarrasNotaTransporte);
                setSucesso(false);
                setRetorno(new CodigoJaLidoException("Código já foi conferido"));
            } else {
                //Não conferido
                long qtdNaoConferidos = conferencia.getCodigosNaoConferidos().stream()
                        .filter(candidato -> candidato.getCodigoBarras()
                                .equals(codigoBarras)).count();
                if (qtdNaoConferidos > 0) {
                    CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferencia.getCodigosNaoConferidos().stream()
                            .filter(candidato -> candidato.getCodigoBarras()
                                    .equals(codigoBarras)).findFirst().get();

                    //verifica se o volume pertence a um palet
                    if (codigoBarrasNotaTransporte.isTipoEtiquetaIndividual() && !codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())) {
                        // Individual labels that belong to another pallet are refused here too, so
                        // the pallet label must be read instead.
                        erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumePertencePalet(conferencia, codigoBarrasNotaTransporte);
                        setSucesso(false);
                        setRetorno(new RegraNegocioException("Código pertence a um palet"));
                        //verifica se o palet possui todos os volumes nos documentos selecionados
                        //caso a quantidade encontrada de volumes for menor que o total de volumes do palet, gera erro
                    } else if (codigoBarrasNotaTransporte.isTipoEtiquetaPalet() &&
                            conferencia.getCodigosNaoConferidos().stream().filter(cnc -> cnc.getIdCodigoBarrasPalet().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte())).count()
                                    < codigoBarrasNotaTransporteService.countByIdConferenciaCodigoBarrasAndIdCodigoBarrasPalet(
                                    conferencia.getId(), codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte())) {
                        // The pallet label is refused when the loaded selection holds fewer of its
                        // volumes than the database count.
                        erroValidacaoCodigoBarrasNotaTransporteService.gravarErroVolumesPaletNaoLocalizados(conferencia, codigoBarrasNotaTransporte);
                        setSucesso(false);
                        setRetorno(new RegraNegocioException("Volumes do palet não localizados nos documentos selecionados"));
                    } else {
                        // CONFIRMANDO A LEITURA DE TODOS OS VOLUMES
                        // SE FOR PALET, OS VOLUMES INDIVIDUAIS QUE PERTENCEM AO PALET LIDO
                        // TAMBÉM DEVEM SER ATUALIZADOS
                        codigoBarrasNotaTransporte.adicionarConferencia(OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                        // The individual and pallet branches follow the same steps as the
                        // conference scan, without queueing anything for addressing.
                        if (codigoBarrasNotaTransporte.isTipoEtiquetaIndividual()) {
                            conferencia.addCodigoConferido(codigoBarrasNotaTransporte, !conferencia.isRetiradaNotaFiscal());
                            conferencia.removeCodigoNaoConferido(codigoBarrasNotaTransporte);
                            conferencia.updateUltimosCodigosConferidos(codigoBarrasNotaTransporte);
                            // NAO_APLICAVEL marks re-addressed rows apart from the AGUARDANDO and
                            // NAO_SERA_ENDERECADO states used by the conference scan.
                            CodigoBarrasNotaTransporte cbnt = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaVolume(
                                    conferencia.getId(), codigoBarras, SituacaoEnderecamentoCodigoBarras.NAO_APLICAVEL,
                                    OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                            conferencia.update();
                            validacaoCodigoBarrasNotaTransporteService.gravarLeituraSucessoVolume(conferencia, cbnt);
                        } else {
                            //CONFERINDO PALET
                            List<CodigoBarrasNotaTransporte> codigosVolumes = conferencia.getCodigosNaoConferidos().stream()
                                    .filter(a -> a.getIdCodigoBarrasPalet().equals(codigoBarrasNotaTransporte.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                            codigosVolumes.forEach(v->v.adicionarConferencia(OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId()));
                            conferencia.addCodigosConferidos(codigosVolumes, !conferencia.isRetiradaNotaFiscal());
                            conferencia.removeCodigosNaoConferidos(codigosVolumes);
                            conferencia.updateUltimosCodigosConferidos(codigoBarrasNotaTransporte);
                            // Here the conference is saved before the pallet rows are marked,
                            // whereas the conference scan saves it after marking them.
                            conferencia.update();
                            List<CodigoBarrasNotaTransporte> conferidos = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaPalet(
                                    conferencia.getId(), codigoBarrasNotaTransporte.getIdCodigoBarrasPalet(), SituacaoEnderecamentoCodigoBarras.NAO_APLICAVEL,
                                    OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId());
                            validacaoCodigoBarrasNotaTransporteService.gravarLeituraSucessoVolume(conferencia, conferidos);
                        }
                        // A true result tells the caller that the read was accepted.
                        setRetorno(true);
                    }
                } else {
                    // An unknown code yields a false result rather than an exception, so
                    // re-addressing tolerates reads outside the loaded set.
                    setRetorno(false);
                }
            }
        }
    }

    /**
     * Adds an occurrence to the selected volumes. Local checks run first, then the server
     * registers the request, and only after the server accepts it are the volumes moved to
     * conferred in a local transaction. A server failure therefore leaves the local state
     * untouched.
     */
    public void incluirOcorrenciaCodigoBarras(Context context,
                                              ConferenciaCodigoBarras conferencia,
                                              List<CodigoBarrasNotaTransporte> codigos,
                                              Date dataSolicitacao,
                                              AutorizanteConferenciaCodigoBarras autorizante,
                                              String senha,
                                              ParametroOcorrenciaConferenciaCodigoBarras ocorrencia)
            throws RegraNegocioException {
        try {
            // Both checks throw RegraNegocioException before any network call. The first blocks
            // while records are still untransmitted or the codes span several collections; the
            // second blocks incomplete pallets.
            validarInclusaoExclusaoOcorrencia(conferencia, codigos);
            validarInclusaoOcorrencia(conferencia, codigos);
            SolicitacaoOcorrenciaImpressaoCodigoBarrasTO to = criarSolicitacaoOcorrencia(conferencia,
                    TipoSolicitacaoCodigoBarras.INCLUSAO_OCORRENCIA, codigos, dataSolicitacao, autorizante, senha, ocorrencia);
            // Inclusion and exclusion share this endpoint; the request's tipoSolicitacao tells
            // them apart.
            SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient
                    .getInstance(context)
                    .registrarExcluirOcorrenciaCodigoBarras(to);
            // getException being non-null is how a failure inside the transaction body reaches
            // this method.
            TransacaoRegistrarOcorrenciaCodigoBarras tp = new TransacaoRegistrarOcorrenciaCodigoBarras(conferencia, codigos, ocorrencia);
            SugarTransactionHelper.doInTransaction(tp);
            if (tp.getException() != null) {
                throw new RegraNegocioException("Nao foi possivel incluir a ocorrencia, por favor tente novamente");
            }
        } catch (RegraNegocioException e) {
            // Business exceptions are rethrown unchanged, so their specific messages are not
            // replaced by the generic server-failure message below.
            throw e;
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel incluir a ocorrencia, banco de dados esta ocupado no momento, por favor tente novamente");
        } catch (Exception e) {
            // Any other failure, network errors included, becomes a generic retryable message
            // after being logged.
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel incluir a ocorrencia (falha com o servidor), por favor tente novamente");
        }
    }

    /**
     * Requests reprinted labels on the chosen printer. The server answers with new barcodes per
     * volume id, and the local transaction rewrites the stored barcode of each selected volume.
     */
    public void imprimirEtiquetaCodigoBarras(Context context,
                                             ConferenciaCodigoBarras conferencia,
                                             List<CodigoBarrasNotaTransporte> codigos,
                                             Date dataSolicitacao,
                                             AutorizanteConferenciaCodigoBarras autorizante,
                                             String senha,
                                             ParametroOcorrenciaConferenciaCodigoBarras ocorrencia,
                                             String motivo,
                                             ImpressoraConferenciaCodigoBarras impressora)
            throws RegraNegocioException {
        try {
            // For IMPRESSAO the request carries exactly the selected ids, without expanding
            // pallets into their volumes.
            SolicitacaoOcorrenciaImpressaoCodigoBarrasTO to = criarSolicitacaoOcorrencia(conferencia,
                    TipoSolicitacaoCodigoBarras.IMPRESSAO, codigos, dataSolicitacao, autorizante, senha, ocorrencia, motivo, impressora);
            SolicitacaoOcorrenciaImpressaoCodigoBarrasTO resultado = SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient
                    .getInstance(context)
                    .imprimirEtiquetaCodigoBarras(to);
            // resultado.getVolumes() must contain an entry for every selected volume id; otherwise
            // the lookup in the transaction fails.
            TransacaoImpressaoCodigoBarras tp = new TransacaoImpressaoCodigoBarras(conferencia, codigos, resultado.getVolumes());
            SugarTransactionHelper.doInTransaction(tp);
            if (tp.getException() != null) {
                throw new RegraNegocioException("Nao foi possivel incluir a ocorrencia, por favor tente novamente");
            }
        } catch (RegraNegocioException e) {
            throw e;
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel imprimir o codigo de barras, banco de dados esta ocupado no momento, por favor tente novamente");
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel incluir a ocorrencia (falha com o servidor), por favor tente novamente");
        }
    }

    /**
     * Transaction that replaces each selected volume's barcode with the one the server issued for
     * the same id.
     */
    private class TransacaoImpressaoCodigoBarras extends TransacaoBD {
        private ConferenciaCodigoBarras conferencia;
        private List<CodigoBarrasNotaTransporte> codigos;
        private List<CodigoBarrasNotaTransporteTO> codigosNovos;

        public TransacaoImpressaoCodigoBarras(ConferenciaCodigoBarras conferencia, List<CodigoBarrasNotaTransporte> codigos, List<CodigoBarrasNotaTransporteTO> codigosNovos) {
            this.conferencia = conferencia;
            this.codigos = codigos;
            this.codigosNovos = codigosNovos;
        }

        @Override
        public void executar() {

            // codigosNovos => codigos novos para o mesmo registro de volume ( id )
            for (CodigoBarrasNotaTransporte c : codigos) {
                // The volume is found by its current barcode among not-conferred codes. A selected
                // code that is not there makes Optional.get() throw NoSuchElementException.
                CodigoBarrasNotaTransporte volume = conferencia.getCodigosNaoConferidos().stream().filter(a -> a.getCodigoBarras().equals(c.getCodigoBarras())).findFirst().get();
                // The server entry is matched by volume id, because the barcode text is exactly
                // what changes.
                CodigoBarrasNotaTransporteTO novo = codigosNovos.stream().filter(n -> n.getId().equals(c.getIdCodigoBarrasNotaTransporte())).findFirst().get();
                // Later scans compare against this new barcode, so an old label no longer matches
                // the volume.
                volume.setCodigoBarras(novo.getCodigoBarras());
                volume.update();
            }
            setRetorno(true);
        }
    }

    /**
     * Finishes manual addressing into the apartment the user chose. Pending progress is pushed
     * first and the addressing request is sent only after that succeeds; the local volumes are
     * marked as addressed after the server call returns.
     */
    public void finalizarEnderecamentoManual(Context context, ConferenciaCodigoBarras conferencia, ApartamentoTO apartamentoTO) throws RegraNegocioException {
        try {
            // Any failure while pushing progress aborts the whole procedure before the addressing
            // request is built.
            registrarAndamentoConferenciaMercadoriaPropagandoExcecao(context, conferencia.getId());
        } catch (Exception e) {
            throw new RegraNegocioException("Procedimento abortado, não foi possível enviar os dados da conferência para o servidor, por favor tente novamente.");
        }
        try {
            // apartamentoTO also supplies the occupancy-validation flag sent with the request.
            EnderecamentoTO to = populateEnderecamento(conferencia, apartamentoTO);
            EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context).finalizarEnderecamentoManual(to);
            finalizarEnderecamento(conferencia);
        } catch (RegraNegocioException e) {
            throw e;
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possível finalizar o endereçamento (falha com o servidor), por favor tente novamente.");
        }
    }

    /**
     * Asks the server to choose an apartment. Local volumes are marked as addressed only when the
     * answer carries one; the answer is returned either way so the caller can show the result.
     */
    public EnderecamentoTO finalizarEnderecamentoAutomatico(Context context, ConferenciaCodigoBarras conferencia) throws RegraNegocioException {
        try {
            registrarAndamentoConferenciaMercadoriaPropagandoExcecao(context, conferencia.getId());
        } catch (Exception e) {
            throw new RegraNegocioException("Procedimento abortado, não foi possível enviar os dados da conferência para o servidor, por favor tente novamente.");
        }
        try {
            EnderecamentoTO to = populateEnderecamento(conferencia, null);
            EnderecamentoTO apartamento = EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context).finalizarEnderecamentoAutomatico(to);
            // A null apartment means the server allocated nothing, so codigosParaEnderecar stays
            // as it is and a later attempt can retry.
            if (apartamento.getApartamento() != null) {
                finalizarEnderecamento(conferencia);
            }
            return apartamento;
        } catch (RegraNegocioException e) {
            throw e;
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possível finalizar o endereçamento (falha com o servidor), por favor tente novamente.");
        }
    }

    /**
     * Finishes transbordo addressing. The local state is finalized after the server call returns,
     * whatever the answer holds.
     */
    public EnderecamentoTO finalizarEnderecamentoTransbordo(Context context, ConferenciaCodigoBarras conferencia) throws RegraNegocioException {
        try {
            registrarAndamentoConferenciaMercadoriaPropagandoExcecao(context, conferencia.getId());
        } catch (Exception e) {
            throw new RegraNegocioException("Procedimento abortado, não foi possível enviar os dados da conferência para o servidor, por favor tente novamente.");
        }
        try {
            EnderecamentoTO to = populateEnderecamento(conferencia, null);
            EnderecamentoTO apartamento = EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context).finalizarEnderecamentoTransbordo(to);
            finalizarEnderecamento(conferencia);
            return apartamento;
        } catch (RegraNegocioException e) {
            throw e;
        } catch (Exception e) {
            imprimirLogErro(e);
            // Unlike the other finishing paths, this message includes the underlying exception
            // text.
            throw new RegraNegocioException("Nao foi possível finalizar o endereçamento (" + e.getMessage() + "), por favor tente novamente.");
        }
    }

    /**
     * Runs the finishing transaction and turns an unsuccessful result into a RuntimeException. The
     * public callers catch it and rethrow it as a server-failure RegraNegocioException.
     */
    private void finalizarEnderecamento(ConferenciaCodigoBarras conferenciaCodigoBarras) {
        TransacaoFinalizarEnderecamento finalizarEnderecamento = new TransacaoFinalizarEnderecamento(conferenciaCodigoBarras);
        SugarTransactionHelper.doInTransaction(finalizarEnderecamento);
        if (!finalizarEnderecamento.isSucesso()) {
            throw new RuntimeException("Erro ao atualizar as informações em banco de dados.");
        }
    }

    /**
     * Marks every volume waiting for an address as ENDERECADO, leaves transbordo and empties the
     * waiting list.
     */
    private class TransacaoFinalizarEnderecamento extends TransacaoBD {
        private ConferenciaCodigoBarras conferenciaCodigoBarras;

        public TransacaoFinalizarEnderecamento(ConferenciaCodigoBarras conferenciaCodigoBarras) {
            this.conferenciaCodigoBarras = conferenciaCodigoBarras;
        }

        @Override
        public void executar() {
            // Each waiting volume is saved as addressed. Its copy in the recent-read list, which
            // the conference screen shows, is updated as well.
            for (CodigoBarrasNotaTransporte cParaEnd : conferenciaCodigoBarras.getCodigosParaEnderecar()) {
                cParaEnd.setSituacaoEnderecamento(SituacaoEnderecamentoCodigoBarras.ENDERECADO);
                cParaEnd.update();
                // A waiting volume that is not in the recent-read list makes get() throw
                // NoSuchElementException. The exception is ignored, so the loop moves on to the
                // next volume.
                try {
                    // lista de ultimos volumes conferidos => tela de conferencia
                    conferenciaCodigoBarras.getUltimosCodigosConferidos().stream()
                            .filter(uConferido -> uConferido.getCodigoBarras().equals(cParaEnd.getCodigoBarras())).findFirst().get()
                            .setSituacaoEnderecamento(SituacaoEnderecamentoCodigoBarras.ENDERECADO);
                } catch (Exception e) {
                }
            }
            // Finishing always clears transbordo, so the next scan follows the regular addressing
            // rules.
            conferenciaCodigoBarras.setTransbordo(false);
            conferenciaCodigoBarras.update();
            // The waiting list is replaced after the conference is saved, which leaves
            // enderecamentoIniciado to decide whether new reads start another batch.
            conferenciaCodigoBarras.setCodigosParaEnderecar(new ArrayList<>());
            setRetorno(true);
        }
    }

    /**
     * Builds the addressing request from the conference header and every volume in
     * codigosParaEnderecar, each sent with its id and address value.
     */
    private EnderecamentoTO populateEnderecamento(ConferenciaCodigoBarras conferenciaCodigoBarras, ApartamentoTO apartamentoTO) {
        EnderecamentoTO enderecamentoTO = new EnderecamentoTO();
        enderecamentoTO.setApartamento(apartamentoTO);
        enderecamentoTO.setTipoOperacao(conferenciaCodigoBarras.getTipoOperacaoCodigoBarras());
        enderecamentoTO.setNumeroDocumento(conferenciaCodigoBarras.getNumeroDocumento());
        enderecamentoTO.setRetiradaNotaFiscal(conferenciaCodigoBarras.isRetiradaNotaFiscal());
        enderecamentoTO.setIdFilial(conferenciaCodigoBarras.getIdFilialUsuario());
        enderecamentoTO.setIdUsuarioLegado(conferenciaCodigoBarras.getUserIdConferencia());
        // With no apartment, as in the automatic and transbordo paths, the occupancy validation
        // stays enabled (false is sent).
        enderecamentoTO.setDesativarValidacaoOcupacao(apartamentoTO != null ? apartamentoTO.isDesativarValidacaoOcupacao() : false);
        // The request lists every waiting volume in list order, so the server sees the same first
        // volume that defined the address during scanning.
        for (CodigoBarrasNotaTransporte c : conferenciaCodigoBarras.getCodigosParaEnderecar()) {
            CodigoBarrasNotaTransporteTO cto = new CodigoBarrasNotaTransporteTO(c.getIdCodigoBarrasNotaTransporte());
            cto.setEnderecamento(c.getEnderecamento());
            enderecamentoTO.addCodigoBarra(cto);
        }
        // Collections of the service order are attached only for service orders that include
        // collection.
        anexarColetasRegistrarAndamentoConferenciaMercadoria(conferenciaCodigoBarras, enderecamentoTO);
        return enderecamentoTO;
    }

    /**
     * Pass-through to the server query; non-business failures are logged and reported as a generic
     * retryable message.
     */
    public List<ApartamentoTO> consultarEnderecamentoDisponivel(Context context, String filial, String natureza, String entregaColeta) throws RegraNegocioException {
        try {
            return ApartamentoConferenciaCodigoBarrasRestClient.getInstance(context).consultarEnderecamentoDisponivel(filial, natureza, entregaColeta);
        } catch (RegraNegocioException e) {
            throw e;
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possível consultar os endereços disponíveis (falha com o servidor), por favor tente novamente.");
        }
    }

    /**
     * Transaction that applies an occurrence the server has accepted. Each selected volume, or
     * whole pallet, moves from not-conferred to conferred as NAO_SERA_ENDERECADO with the
     * occurrence id.
     */
    private class TransacaoRegistrarOcorrenciaCodigoBarras extends TransacaoBD {
        private ConferenciaCodigoBarras conferencia;
        private List<CodigoBarrasNotaTransporte> codigos;
        private ParametroOcorrenciaConferenciaCodigoBarras ocorrencia;

        public TransacaoRegistrarOcorrenciaCodigoBarras(ConferenciaCodigoBarras conferencia,
                                                        List<CodigoBarrasNotaTransporte> codigos,
                                                        ParametroOcorrenciaConferenciaCodigoBarras ocorrencia) {
            this.conferencia = conferencia;
            this.codigos = codigos;
            this.ocorrencia = ocorrencia;
        }

        @Override
        public void executar() {
            // Each selected code must still be among the not-conferred codes; otherwise
            // Optional.get() throws and the transaction records the failure.
            for (CodigoBarrasNotaTransporte c : codigos) {
                // o volume e recuperado da lista de nao conferidos da conferencia
                CodigoBarrasNotaTransporte volume = conferencia.getCodigosNaoConferidos().stream().filter(a -> a.getCodigoBarras().equals(c.getCodigoBarras())).findFirst().get();
                // The occurrence id, rather than the success occurrence, is what marks this volume
                // as conferred.
                volume.adicionarConferencia(ocorrencia.getIdOcorrencia());
                // Individual volumes are handled one at a time; a pallet label brings along every
                // pending volume that shares its idCodigoBarrasPalet.
                if (volume.isTipoEtiquetaIndividual()) {
                    conferencia.addCodigoConferido(volume, !conferencia.isRetiradaNotaFiscal());
                    conferencia.removeCodigoNaoConferido(volume);
                    conferencia.updateUltimosCodigosConferidos(volume);
                    conferencia.update();
                    CodigoBarrasNotaTransporte cbnt = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaVolume(
                            conferencia.getId(), c.getCodigoBarras(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO,
                            ocorrencia.getIdOcorrencia());
                    // The inclusion record written here is what excluirOcorrenciaInclusao removes
                    // when the occurrence is later excluded or the volume withdrawn.
                    validacaoCodigoBarrasNotaTransporteService.gravarOcorrenciaInclusao(conferencia, cbnt, ocorrencia.getIdOcorrencia(), true);
                } else {
                    // All pending volumes with the same idCodigoBarrasPalet are moved and marked
                    // together with the label.
                    List<CodigoBarrasNotaTransporte> codigosDoPalet = conferencia.getCodigosNaoConferidos().stream().filter(a -> a.getIdCodigoBarrasPalet().equals(volume.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                    codigosDoPalet.forEach(v->v.adicionarConferencia(ocorrencia.getIdOcorrencia()));
                    conferencia.addCodigosConferidos(codigosDoPalet, !conferencia.isRetiradaNotaFiscal());
                    conferencia.removeCodigosNaoConferidos(codigosDoPalet);
                    conferencia.updateUltimosCodigosConferidos(volume);
                    conferencia.update();
                    List<CodigoBarrasNotaTransporte> codigosPaletIndicados = codigoBarrasNotaTransporteService.indicarConferenciaRealizadaPalet(
                            conferencia.getId(), volume.getIdCodigoBarrasPalet(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO,
                            ocorrencia.getIdOcorrencia()
                    );
                    // One inclusion record set covers all the pallet rows the service returned.
                    validacaoCodigoBarrasNotaTransporteService.gravarOcorrenciaInclusao(conferencia, codigosPaletIndicados, ocorrencia.getIdOcorrencia(), true);
                }
            }
            setRetorno(true);
        }
    }

    /**
     * Removes an occurrence. The checks and server request come first, and only then are the
     * volumes returned to not-conferred locally. Exclusion uses the conferred list where inclusion
     * used the not-conferred one.
     */
    public void excluirOcorrenciaCodigoBarras(Context context,
                                              ConferenciaCodigoBarras conferencia,
                                              List<CodigoBarrasNotaTransporte> codigos,
                                              Date dataSolicitacao,
                                              AutorizanteConferenciaCodigoBarras autorizante,
                                              String senha,
                                              ParametroOcorrenciaConferenciaCodigoBarras ocorrencia)
            throws RegraNegocioException {
        try {
            // The shared check blocks while untransmitted records exist or the codes span several
            // collections. validarExclusaoOcorrencia then requires complete pallets among the
            // conferred codes.
            validarInclusaoExclusaoOcorrencia(conferencia, codigos);
            validarExclusaoOcorrencia(conferencia, codigos);
            SolicitacaoOcorrenciaImpressaoCodigoBarrasTO to = criarSolicitacaoOcorrencia(conferencia,
                    TipoSolicitacaoCodigoBarras.EXCLUSAO_OCORRENCIA, codigos, dataSolicitacao, autorizante, senha, ocorrencia);
            // The same endpoint as inclusion, with tipoSolicitacao EXCLUSAO_OCORRENCIA.
            SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient
                    .getInstance(context)
                    .registrarExcluirOcorrenciaCodigoBarras(to);
            // The local undo runs only after the server call returns without an exception.
            TransacaoExcluirOcorrenciaCodigoBarras tp = new TransacaoExcluirOcorrenciaCodigoBarras(conferencia, codigos);
            SugarTransactionHelper.doInTransaction(tp);
            if (tp.getException() != null) {
                throw new RegraNegocioException("Nao foi possivel excluir a ocorrencia, por favor tente novamente");
            }
        } catch (RegraNegocioException e) {
            throw e;
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel excluir a ocorrencia, banco de dados esta ocupado no momento, por favor tente novamente");
        } catch (Exception e) {
            // Any other failure becomes a generic server-failure message.
            throw new RegraNegocioException("Nao foi possivel excluir a ocorrencia (falha com o servidor), por favor tente novamente");
        }

    }

    /**
     * Transaction that undoes an occurrence: the selected volumes or pallets go back to
     * not-conferred, and their inclusion records are deleted.
     */
    private class TransacaoExcluirOcorrenciaCodigoBarras extends TransacaoBD {
        private ConferenciaCodigoBarras conferencia;
        private List<CodigoBarrasNotaTransporte> codigos;

        public TransacaoExcluirOcorrenciaCodigoBarras(ConferenciaCodigoBarras conferencia, List<CodigoBarrasNotaTransporte> codigos) {
            this.conferencia = conferencia;
            this.codigos = codigos;
        }

        @Override
        public void executar() {
            for (CodigoBarrasNotaTransporte c : codigos) {
                // The volume is looked up by barcode among conferred codes; a missing one makes
                // get() throw inside the transaction.
                CodigoBarrasNotaTransporte volume = conferencia.getCodigosConferidos().stream()
                        .filter(a -> a.getCodigoBarras().equals(c.getCodigoBarras())).findFirst().get();

                // Clears the conference mark on the in-memory volume before it moves lists.
                volume.removerConferencia();

                // Individual volumes also leave the recent-read list, so the screen stops showing
                // them as read.
                if (volume.isTipoEtiquetaIndividual()) {
                    conferencia.addCodigoNaoConferido(volume);
                    conferencia.removeCodigoConferido(volume);

                    conferencia.removeUltimosCodigosConferidos(volume);


                    conferencia.update();
                    CodigoBarrasNotaTransporte cbnt = codigoBarrasNotaTransporteService.indicarConferenciaNaoRealizadaVolume(
                            conferencia.getId(), c.getCodigoBarras(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO);
                    validacaoCodigoBarrasNotaTransporteService.excluirOcorrenciaInclusao(conferencia, cbnt);
                } else {
                    // Every conferred volume sharing the label's idCodigoBarrasPalet is reverted
                    // together.
                    List<CodigoBarrasNotaTransporte> codigosDoPalet = conferencia.getCodigosConferidos().stream().filter(a -> a.getIdCodigoBarrasPalet().equals(volume.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                    codigosDoPalet.forEach(v->v.removerConferencia());
                    conferencia.addCodigosNaoConferidos(codigosDoPalet);
                    conferencia.removeCodigosConferidos(codigosDoPalet);
                    conferencia.removeUltimosCodigosConferidos(codigosDoPalet);
                    conferencia.update();
                    // Stored rows for the pallet are marked as not conferred, and their inclusion
                    // records are then deleted.
                    List<CodigoBarrasNotaTransporte> codigosPaletIndicados = codigoBarrasNotaTransporteService.indicarConferenciaNaoRealizadaPalet(
                            conferencia.getId(), volume.getIdCodigoBarrasPalet(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO
                    );
                    validacaoCodigoBarrasNotaTransporteService.excluirOcorrenciaInclusao(conferencia, codigosPaletIndicados);

                }
            }
            setRetorno(true);
        }
    }

    /**
     * Checks shared by occurrence inclusion and exclusion: no error or validation record for these
     * codes may still be untransmitted, and the codes may belong to at most one collection.
     */
    private void validarInclusaoExclusaoOcorrencia(ConferenciaCodigoBarras conferencia,
                                                   List<CodigoBarrasNotaTransporte> codigos) throws RegraNegocioException {
        //Verifica se existe registro de erros pendentes de Transmissão
        long quantidadeErrosPendentesTransmissao = erroValidacaoCodigoBarrasNotaTransporteService.obterQuantidadeRegistrosPendentesTransmissao(conferencia, codigos);
        // Untransmitted error records block the change; registrarAndamentoConferenciaMercadoria is
        // what marks them as sent.
        if (quantidadeErrosPendentesTransmissao > 0) {
            throw new RegraNegocioException("Nao e possivel incluir/excluir ocorrencias nesse momento, pois existem registros de erro que ainda nao foram transmitidos.");
        }
        //Verifica se existe registro de validacoes pendentes de transmissão
        long quantidadeValidacoesPendentesTransmissao = validacaoCodigoBarrasNotaTransporteService.obterQuantidadeRegistrosPendentesTransmissao(conferencia, codigos);
        // Untransmitted validation records block the change in the same way.
        if (quantidadeValidacoesPendentesTransmissao > 0) {
            throw new RegraNegocioException("Nao e possivel incluir/excluir ocorrencias nesse momento, pois existem registros de validacao que ainda nao foram transmitidos.");
        }
        //Verifica se os volumes selecionados pertencem a mais de uma coleta
        Set<String> chavesColeta = new HashSet<>();
        // Only codes that carry a collection key take part; codes without one are ignored.
        for (CodigoBarrasNotaTransporte c : codigos) {
            if (c.containsChaveColeta()) {
                chavesColeta.add(c.getChaveColeta());
            }
        }
        // Keys A, A and a code with none give a set of size 1 and pass; keys A and B give 2 and
        // are rejected.
        if (chavesColeta.size() > 1) {
            throw new RegraNegocioException("Nao e possivel incluir/excluir ocorrencias para esses volumes, " +
                    "pois eles pertencem a coletas diferentes.");
        }
    }

    /**
     * Inclusion check: every selected pallet label must have all its volumes among the
     * not-conferred codes of the loaded selection.
     */
    private void validarInclusaoOcorrencia(ConferenciaCodigoBarras conferencia,
                                           List<CodigoBarrasNotaTransporte> codigos) throws RegraNegocioException {
        //Verifica se existem todos os volumes do palet para o correspondente registro selecionado
        for (CodigoBarrasNotaTransporte c : codigos) {
            if (c.isTipoEtiquetaPalet()) {
                // Counts pending volumes whose idCodigoBarrasPalet is the label's own id, and
                // compares that with the database total for the pallet.
                long qtdVolumesPalet = conferencia.getCodigosNaoConferidos().stream()
                        .filter(cParaComparar -> cParaComparar.getIdCodigoBarrasPalet().equals(c.getIdCodigoBarrasNotaTransporte())).count();
                long qtdTotalVolumesPalet = codigoBarrasNotaTransporteService.countByIdConferenciaCodigoBarrasAndIdCodigoBarrasPalet(conferencia.getId(), c.getIdCodigoBarrasNotaTransporte());
                // Fewer in the selection than in the database, for example 4 < 5, rejects the
                // whole request before any network call.
                if (qtdVolumesPalet < qtdTotalVolumesPalet) {
                    throw new RegraNegocioException("Volumes do palet não localizados nos documentos selecionados");
                }
            }
        }
    }

    /**
     * Exclusion check: the pallet volumes are counted among the conferred codes, because exclusion
     * reverts volumes that were already conferred.
     */
    private void validarExclusaoOcorrencia(ConferenciaCodigoBarras conferencia,
                                           List<CodigoBarrasNotaTransporte> codigos) throws RegraNegocioException {
        //Verifica se existem todos os volumes do palet para o correspondente registro selecionado
        for (CodigoBarrasNotaTransporte c : codigos) {
            if (c.isTipoEtiquetaPalet()) {
                // A pallet is reverted only when every one of its volumes is conferred in this
                // selection.
                long qtdVolumesPalet = conferencia.getCodigosConferidos().stream()
                        .filter(cParaComparar -> cParaComparar.getIdCodigoBarrasPalet().equals(c.getIdCodigoBarrasNotaTransporte())).count();
                long qtdTotalVolumesPalet = codigoBarrasNotaTransporteService.countByIdConferenciaCodigoBarrasAndIdCodigoBarrasPalet(conferencia.getId(), c.getIdCodigoBarrasNotaTransporte());
                if (qtdVolumesPalet < qtdTotalVolumesPalet) {
                    throw new RegraNegocioException("Volumes do palet não localizados nos documentos selecionados");
                }
            }
        }
        //Verifica se os volumes selecionados pertencem a mais de uma coleta
        Set<String> chavesColeta = new HashSet<>();
        // The same collection-key rule as in validarInclusaoExclusaoOcorrencia, which
        // excluirOcorrenciaCodigoBarras calls first.
        for (CodigoBarrasNotaTransporte c : codigos) {
            if (c.containsChaveColeta()) {
                chavesColeta.add(c.getChaveColeta());
            }
        }
        if (chavesColeta.size() > 1) {
            throw new RegraNegocioException("Nao e possivel incluir/excluir ocorrencias para esses volumes, " +
                    "pois eles pertencem a coletas diferentes.");
        }
    }

    /**
     * Builds the server request for an occurrence or reprint. For occurrences, individual codes
     * are sent by id and pallet labels are expanded into every volume of the pallet; reprints send
     * the selected ids only. codigos must not be empty, because its first element is read.
     */
    private SolicitacaoOcorrenciaImpressaoCodigoBarrasTO criarSolicitacaoOcorrencia(ConferenciaCodigoBarras conferencia,
                                                                                    TipoSolicitacaoCodigoBarras tipoSolicitacaoCodigoBarras,
                                                                                    List<CodigoBarrasNotaTransporte> codigos,
                                                                                    Date data,
                                                                                    AutorizanteConferenciaCodigoBarras autorizante,
                                                                                    String senha,
                                                                                    ParametroOcorrenciaConferenciaCodigoBarras ocorrencia) {
        // The first code's collection key, when it has one, replaces the conference document
        // number. The collection check allows at most one distinct key among the selected codes.
        String numeroDocumento = codigos.get(0).containsChaveColeta() ? codigos.get(0).getChaveColeta() : conferencia.getNumeroDocumento();
        SolicitacaoOcorrenciaImpressaoCodigoBarrasTO to = new SolicitacaoOcorrenciaImpressaoCodigoBarrasTO();
        to.setCodigoFilial(conferencia.getCodigoFilialConferencia());//SETAR FILIAL ONDE ESTA LOGADO
        to.setDataSolicitacao(DateUtils.formatarDataYYYYMMDDTHHMMSS(data));
        to.setSenhaAutorizante(senha);
        to.setIdOcorrencia(ocorrencia.getIdOcorrencia());
        to.setNumeroDocumento(numeroDocumento);
        // Service orders with collection are sent as ORDEM_COLETA; other types send the
        // conference's operation type trimmed of surrounding spaces.
        to.setTipoDocumento(conferencia.isTipoOperacaoOrdemServicoComColeta() ? TipoOperacaoCodigoBarras.ORDEM_COLETA.toString() : conferencia.getTipoOperacaoCodigoBarras().trim());
        to.setTipoSolicitacao(tipoSolicitacaoCodigoBarras.getId());
        to.setUserIdSolicitante(conferencia.getUserIdConferencia());
        to.setUserIdAutorizante(autorizante.getIdUsuarioLegado());
        to.setTransacaoRetiradaNotaFiscal(conferencia.isRetiradaNotaFiscal());
        for (CodigoBarrasNotaTransporte c : codigos) {
            // Reprints list each selected id as is, so a pallet label is reprinted as one label.
            if (TipoSolicitacaoCodigoBarras.IMPRESSAO.equals(tipoSolicitacaoCodigoBarras)) {
                CodigoBarrasNotaTransporteTO cto = new CodigoBarrasNotaTransporteTO(c.getIdCodigoBarrasNotaTransporte());
                to.addCodigoBarrasNotaTransporteTO(cto);
            } else {
                if (c.isTipoEtiquetaIndividual()) {
                    CodigoBarrasNotaTransporteTO cto = new CodigoBarrasNotaTransporteTO(c.getIdCodigoBarrasNotaTransporte());
                    to.addCodigoBarrasNotaTransporteTO(cto);
                } else if (c.isTipoEtiquetaPalet()) {
                    // Expands a pallet label into every code of the conference sharing its
                    // idCodigoBarrasPalet, conferred or not. Codes that are neither individual nor
                    // pallet add nothing.
                    List<CodigoBarrasNotaTransporte> codigosVolumesPalet = conferencia.getCodigos().stream().filter(a -> a.getIdCodigoBarrasPalet().equals(c.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                    for (CodigoBarrasNotaTransporte v : codigosVolumesPalet) {
                        CodigoBarrasNotaTransporteTO cto = new CodigoBarrasNotaTransporteTO(v.getIdCodigoBarrasNotaTransporte());
                        to.addCodigoBarrasNotaTransporteTO(cto);
                    }
                }
            }
        }
        return to;
    }

    /**
     * Reprint variant: the common request plus the printer id and the reason text.
     */
    private SolicitacaoOcorrenciaImpressaoCodigoBarrasTO criarSolicitacaoOcorrencia(ConferenciaCodigoBarras conferencia,
                                                                                    TipoSolicitacaoCodigoBarras tipoSolicitacaoCodigoBarras,
                                                                                    List<CodigoBarrasNotaTransporte> codigos,
                                                                                    Date data,
                                                                                    AutorizanteConferenciaCodigoBarras autorizante,
                                                                                    String senha,
                                                                                    ParametroOcorrenciaConferenciaCodigoBarras ocorrencia,
                                                                                    String motivo,
                                                                                    ImpressoraConferenciaCodigoBarras impressora) {
        SolicitacaoOcorrenciaImpressaoCodigoBarrasTO to = criarSolicitacaoOcorrencia(conferencia, tipoSolicitacaoCodigoBarras, codigos, data, autorizante, senha, ocorrencia);
        to.setIdImpressora(impressora.getIdImpressoraConferenciaCodigoBarras());
        to.setMotivo(motivo);
        return to;
    }

    /**
     * Withdraws one conferred code, or its whole pallet, back to not-conferred. Any failure,
     * including a locked database, is logged and reported as one retryable message.
     */
    public boolean retirarCodigoBarrasConferencia(ConferenciaCodigoBarras conferencia, CodigoBarrasNotaTransporte codigoBarras)
            throws RegraNegocioException {
        try {
            TransacaoExcluirConferenciaCodigoBarras tp = new TransacaoExcluirConferenciaCodigoBarras(conferencia, codigoBarras);
            SugarTransactionHelper.doInTransaction(tp);
            // The transaction's own success flag is returned as the result.
            return tp.isSucesso();
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel excluir a conferência do codigo de barras, por favor tente novamente");
        }
    }

    /**
     * Transaction that undoes a read. Unlike occurrence exclusion, it also drops the volumes from
     * codigosParaEnderecar and writes a withdrawal record after deleting the inclusion record.
     */
    private class TransacaoExcluirConferenciaCodigoBarras extends TransacaoBD {
        private ConferenciaCodigoBarras conferencia;
        private CodigoBarrasNotaTransporte codigoBarras;

        public TransacaoExcluirConferenciaCodigoBarras(ConferenciaCodigoBarras conferencia, CodigoBarrasNotaTransporte codigoBarras) {
            this.conferencia = conferencia;
            this.codigoBarras = codigoBarras;
        }

        @Override
        public void executar() {
            // The code must be among the conferred ones; otherwise get() throws and the outer
            // method reports failure.
            CodigoBarrasNotaTransporte volume = conferencia.getCodigosConferidos().stream()
                    .filter(a -> a.getCodigoBarras().equals(codigoBarras.getCodigoBarras())).findFirst().get();
            volume.removerConferencia();

            // An individual volume returns to not-conferred and leaves both the recent-read list
            // and the addressing queue.
            if (volume.isTipoEtiquetaIndividual()) {
                conferencia.addCodigoNaoConferido(volume);
                conferencia.removeCodigoConferido(volume);

                conferencia.removeUltimosCodigosConferidos(volume);

                // Removing it from codigosParaEnderecar keeps a withdrawn volume out of the next
                // addressing request.
                conferencia.removeCodigoParaEnderecar(volume);

                conferencia.update();
                CodigoBarrasNotaTransporte cbnt = codigoBarrasNotaTransporteService.indicarConferenciaNaoRealizadaVolume(
                        conferencia.getId(), volume.getCodigoBarras(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO);
                // Any inclusion record is deleted first, then a withdrawal record with the success
                // occurrence is written; the server receives both kinds on the next transmission.
                validacaoCodigoBarrasNotaTransporteService.excluirOcorrenciaInclusao(conferencia, cbnt);

                validacaoCodigoBarrasNotaTransporteService
                        .gravarOcorrenciaRetirada(conferencia, cbnt, OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId(), false);

            } else {
                // Every conferred volume sharing the label's idCodigoBarrasPalet is withdrawn and
                // removed from the addressing queue.
                List<CodigoBarrasNotaTransporte> codigosDoPalet = conferencia.getCodigosConferidos().stream()
                        .filter(a -> a.getIdCodigoBarrasPalet().equals(volume.getIdCodigoBarrasPalet())).collect(Collectors.toList());
                for (CodigoBarrasNotaTransporte c : codigosDoPalet) {
                    c.removerConferencia();
                    conferencia.removeCodigoParaEnderecar(c);
                }
                conferencia.addCodigosNaoConferidos(codigosDoPalet);

                conferencia.removeCodigosConferidos(codigosDoPalet);
                conferencia.removeUltimosCodigosConferidos(codigosDoPalet);
                conferencia.update();
                List<CodigoBarrasNotaTransporte> codigosPaletIndicados = codigoBarrasNotaTransporteService.indicarConferenciaNaoRealizadaPalet(
                        conferencia.getId(), volume.getIdCodigoBarrasPalet(), SituacaoEnderecamentoCodigoBarras.NAO_SERA_ENDERECADO
                );
                validacaoCodigoBarrasNotaTransporteService.excluirOcorrenciaInclusao(conferencia, codigosPaletIndicados);

                // The withdrawal record covers every stored pallet row returned by the service.
                validacaoCodigoBarrasNotaTransporteService
                        .gravarOcorrenciaRetirada(conferencia, codigosPaletIndicados, OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId(), false);
            }
            setRetorno(true);
        }
    }

    /**
     * The only rule enforced before registering a progress event: at least one photo, with null
     * and empty lists both rejected.
     */
    private void validarDadosRegistroEventoAndamentoConferencia(ConferenciaCodigoBarras conferencia,
                                                                TipoEventoConferenciaCarga evento,
                                                                String observación, List<FotoCamera> imagens) throws RegraNegocioException {
        if (imagens == null || imagens.isEmpty()) {
            throw new RegraNegocioException("Necessário incluir no mínimo uma foto da mercadoria/frota.");
        }
    }


    /**
     * Sends a progress event with its photos to the server, stores the returned event locally
     * under a composed id and refreshes the conference's two event flags. Non-business failures
     * become one retryable message.
     */
    public boolean registrarEventoAndamentoConferencia(Context context, ConferenciaCodigoBarras conferencia, TipoEventoConferenciaCarga evento,
                                                       String observación, List<FotoCamera> imagens) throws RegraNegocioException {
        try {
            validarDadosRegistroEventoAndamentoConferencia(conferencia, evento, observación, imagens);
            EventoConferenciaCargaTO eventoTO = new EventoConferenciaCargaTO();
            eventoTO.setTipoEvento(evento.getId());
            eventoTO.setCodigoFilial(conferencia.getCodigoFilialConferencia());
            // The event is recorded as a single instant: its end time is copied from its start
            // time.
            eventoTO.setDataInicio(FlutterDateUtils.getCurrentDateTime());
            eventoTO.setDataFim(eventoTO.getDataInicio());
            eventoTO.setObservacao(observación);
            eventoTO.setDocumento(conferencia.getNumeroDocumento());
            eventoTO.setIdUsuarioInicio(conferencia.getIdUsuarioConferencia());
            eventoTO.setTipoOperacaoCb(conferencia.getIdTipoOperacaoCodigoBarras());
            eventoTO.setObservacao(observación);

            // Each photo becomes one attachment with fixed content type, description and file
            // name, credited to the conference's device user.
            for (FotoCamera dado : imagens) {
                AnexoUploadTO anexoUploadTO = new AnexoUploadTO();
                anexoUploadTO.setArquivoByteArray(dado.getBytes());
                //TODO Validar o ContentType dinamicamente
                anexoUploadTO.setContentType("image/jpg");
                anexoUploadTO.setDescricao("imagem");
                //TODO Criar Nome dinamicamente
                anexoUploadTO.setNomeArquivo("imagem.jpg");
                anexoUploadTO.setDataCriacao(FlutterDateUtils.getCurrentDateTime());
                anexoUploadTO.setUsuario(new UsuarioTO(conferencia.getIdUsuarioConferencia()));
                eventoTO.addImagem(anexoUploadTO);
            }

            // The server's answer, not the request, is what gets converted and saved locally.
            EventoConferenciaCargaTO eventoConferenciaCargaTO =
                    EventoConferenciaCodigoBarrasRestClient.getInstance(context).registrarAndamentoConferenciaMercadoriaAplicativo(eventoTO);
            EventoConferenciaCarga eventoConferenciaCarga = EventoConferenciaCargaAssembler.getInstance()
                    .createModel(eventoConferenciaCargaTO);
            eventoConferenciaCarga.setIdConferenciaCodigoBarras(conferencia.getId());
            // The local id is the conference id followed by the server's event id. For example,
            // conference "ABC" and event 12 give "ABC12".
            eventoConferenciaCarga.setId(conferencia.getId() + eventoConferenciaCarga.getIdEventoConferenciaCodigoBarras());
            eventoConferenciaCarga.save();
            // The flags are recomputed from the stored events, so the newly saved event is
            // reflected right away.
            conferencia.setRegistradoEvento33Conferencia(eventoConferenciaCargaService.containsEvento33Conferencia(conferencia));
            conferencia.setRegistradoEvento66Conferencia(eventoConferenciaCargaService.containsEvento66Conferencia(conferencia));
            return true;
        } catch (RegraNegocioException e) {
            throw e;
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possível registrar o evento de andamento da conferência, por favor tente novamente");
        }
    }

    /**
     * Best-effort push: any failure is logged and swallowed, so callers carry on without knowing
     * whether the sync happened.
     */
    public void registrarAndamentoConferenciaMercadoria(Context context, String idConferencia) {
        try {
            registrarAndamentoConferenciaMercadoriaPropagandoExcecao(context, idConferencia);
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Loads the conference by id and pushes its progress, letting failures reach the caller. The
     * addressing paths rely on this to abort.
     */
    public void registrarAndamentoConferenciaMercadoriaPropagandoExcecao(Context context, String idConferencia) throws Exception {
        registrarAndamentoConferenciaMercadoria(context, loadById(idConferencia));
    }

    /**
     * Sends this conference's pending sync logs in one request and deletes them locally only after
     * the call returns. A failed call keeps them for the next attempt.
     */
    public void transmitirLogsSincronizacaoConferenciaMercadoria(Context context, ConferenciaCodigoBarras conferencia) throws Exception {
        List<LogSincronizacaoSmartphone> listaLogsSincronizacao = logSincronizacaoSmartphoneService.findPendentesTransmissaoByIdConferencia(conferencia.getId());
        if (!listaLogsSincronizacao.isEmpty()) {
            List<LogSincronizacaoSmartphoneTO> listaLogsSincronizacaoTO = LogSincronizacaoSmartphoneAssembler.getInstance().createListTransfer(listaLogsSincronizacao);
            LogSincronizacaoSmartphoneTO[] listaLogsSincronizacaoArrayTO = new LogSincronizacaoSmartphoneTO[listaLogsSincronizacaoTO.size()];
            listaLogsSincronizacaoTO.toArray(listaLogsSincronizacaoArrayTO);
            LogSincronizacaoSmartphoneRestClient.getInstance(context).registrarAndamentoConferenciaMercadoriaAplicativo(listaLogsSincronizacaoArrayTO);
            logSincronizacaoSmartphoneService.deleteAll(listaLogsSincronizacao);
        }
    }

    /**
     * Pushes the conference's progress. Sync logs go first, then all pending validations and
     * errors are attached to the transfer object and sent. They are marked as transmitted, and the
     * last sync time is stamped, only after the server call succeeds.
     */
    public void registrarAndamentoConferenciaMercadoria(Context context, ConferenciaCodigoBarras conferencia) throws Exception {
        // A failure while sending the logs stops the method before any validation or error is sent
        // or marked.
        transmitirLogsSincronizacaoConferenciaMercadoria(context, conferencia);
        List<ValidacaoCodigoBarrasNotaTransporte> validacoes = validacaoCodigoBarrasNotaTransporteService.recuperarValidacoesPendentesTransmissao(conferencia.getId());
        List<ErroValidacaoCodigoBarrasNotaTransporte> erros = erroValidacaoCodigoBarrasNotaTransporteService.recuperarErrosPendentesTransmissao(conferencia.getId());
        conferencia.setValidacoesCodigosBarras(validacoes);
        conferencia.setErrosValidacoesCodigosBarras(erros);
        ConferenciaCodigoBarrasTO conferenciaTO = conferenciaCodigoBarrasAssembler.createTransfer(conferencia);
        // Nota fiscal withdrawals use their own endpoint; every other conference reports through
        // the progress endpoint.
        if (conferencia.isRetiradaNotaFiscal()) {
            AndamentoConferenciaCodigoBarrasRestClient.getInstance(context).registrarRetiradaMercadoriaAplicativo(conferenciaTO);
        } else {
            AndamentoConferenciaCodigoBarrasRestClient.getInstance(context).registrarAndamentoConferenciaMercadoriaAplicativo(conferenciaTO);
        }
        // Marking happens only after the server accepts the data. A failed request leaves the
        // records pending, which keeps occurrence changes blocked and the records queued for the
        // next push.
        erroValidacaoCodigoBarrasNotaTransporteService.indicarTransmissaoRealizadaSucesso(erros);
        validacaoCodigoBarrasNotaTransporteService.indicarTransmissaoRealizadaSucesso(validacoes);
        // This timestamp is what isNecessarioMostrarAlertaOuRealizarBloqueioFalhaSincronizacao
        // measures elapsed time from.
        SharedPreferencesUtils.updateDataUltimaSincronizacaoSucesso(context);
    }

    /**
     * Rejects while validations, errors or sync logs of this conference still wait to be sent.
     */
    public void validarRegistrosConferenciaCodigoBarrasPendentesSincronizacao(ConferenciaCodigoBarras conferencia) throws RegraNegocioException {
        // The three lookups are chained with short-circuit or, so the first non-empty one decides
        // and the remaining ones are not queried.
        if (!validacaoCodigoBarrasNotaTransporteService.recuperarValidacoesPendentesTransmissao(conferencia.getId()).isEmpty()
                || !erroValidacaoCodigoBarrasNotaTransporteService.recuperarErrosPendentesTransmissao(conferencia.getId()).isEmpty()
                || !logSincronizacaoSmartphoneService.findPendentesTransmissaoByIdConferencia(conferencia.getId()).isEmpty()) {
            throw new RegraNegocioException("Existem registros da conferencia pendentes de sincronizacao.");
        }
    }

    /**
     * Copies the collection relation onto the addressing request only for service orders that
     * include collection; other types leave it unset.
     */
    private void anexarColetasRegistrarAndamentoConferenciaMercadoria(ConferenciaCodigoBarras conferencia, EnderecamentoTO to) {
        if (conferencia.isTipoOperacaoOrdemServicoComColeta()) {
            to.setRelacaoColetasOrdemServico(conferencia.getRelacaoColetasOrdemServico());
        }
    }

}
