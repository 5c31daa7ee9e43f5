/*
 * Drives the reading of conhecimentos for a redespacho: building the reading session, checking
 * each scanned barcode and closing the session with the server. iniciarConferencia builds the
 * session from parallel lists and splits it into read and unread entries, using the success logs
 * already stored. processarCodigoBarrasConferencia then registers matching unread entries through
 * addConhecimentoLido and logs each success. finalizarProcessoLeituraCtes collects the
 * untransmitted logs and adds absence logs for entries with no log at all. It sends them to the
 * server and only then marks them transmitted locally. Both database steps run through TransacaoBD
 * subclasses, whose results are read back after doInTransaction returns.
 */
package br.com.pridelio.operacional.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.operacional.assembler.LogConhecimentoPadAssembler;
import br.com.pridelio.operacional.model.LeituraConhecimentosPad;
import br.com.pridelio.operacional.model.LogConhecimentoPad;
import br.com.pridelio.operacional.rest.client.PontoAvancadoDistribuicaoRestClient;
import br.com.pridelio.operacional.to.PontoAvancadoDistribuicaoTO;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.BaseService;
import br.com.alneno.android.core.service.TransacaoBD;

import com.orm.SugarTransactionHelper;

import java.util.ArrayList;
import java.util.List;

public class LeituraConhecimentoPadService extends BaseService<LeituraConhecimentosPad> {

    private static LeituraConhecimentoPadService service;

    /**
     * Shared log service used by the outer class and by both inner transactions to query and write
     * LogConhecimentoPad rows.
     */
    private LogConhecimentoPadService logConhecimentoPadService;
    private LogConhecimentoPadAssembler logAssembler;

    private LeituraConhecimentoPadService() {
        super();
        this.logConhecimentoPadService = LogConhecimentoPadService.getInstance();
        this.logAssembler = LogConhecimentoPadAssembler.getInstance();
    }

    public static LeituraConhecimentoPadService getInstance() {
        if (service == null) {
            service = new LeituraConhecimentoPadService();
        }
        return service;
    }

    /**
     * Builds the session in memory only and saves nothing. The read list must be computed first,
     * because the unread list is the full list minus the read one. The last-read list is also a
     * prefix of the read list.
     */
    public LeituraConhecimentosPad iniciarConferencia(Long idUsuario,
                                                      String idRedespacho,
                                                      String codigoFilial,
                                                      List<String> chaves,
                                                      List<String> codigosBarras,
                                                      List<String> filiaisDosConhecimentos) {
        LeituraConhecimentosPad leitura = new LeituraConhecimentosPad(idRedespacho, idUsuario, codigoFilial);
        List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentos =
                criarListaConhecimentosPad(chaves, codigosBarras, filiaisDosConhecimentos);
        leitura.setConhecimentos(conhecimentos);

        List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentosConferidos =
                obterListaConhecimentosConferidos(conhecimentos, idRedespacho);
        leitura.setConhecimentosConferidos(conhecimentosConferidos);
        leitura.setConhecimentosNaoConferidos(obterListaConhecimentosNaoConferidos(conhecimentos, conhecimentosConferidos));

        definirListaUltimosConhecimentosConferidos(leitura, conhecimentosConferidos);

        return leitura;
    }

    private List<LeituraConhecimentosPad.ConhecimentoPad> obterListaConhecimentosNaoConferidos(List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentos,
                                                                            List<LeituraConhecimentosPad.ConhecimentoPad> listaConhecimentosConferidos) {
        // Works on a copy so that removing the read entries leaves the session's full list
        // untouched; removeAll matches entries by ConhecimentoPad equality.
        List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentosNaoConferidos = new ArrayList<>(conhecimentos);
        conhecimentosNaoConferidos.removeAll(listaConhecimentosConferidos);
        return conhecimentosNaoConferidos;
    }

    /**
     * Produces at most one log per conhecimento. That log is the first untransmitted log for its
     * chave, in comparator order. When the chave has no log of any kind for this redespacho, a new
     * unsaved absence log is used instead. A conhecimento whose logs are all transmitted
     * contributes nothing, so it is not sent again.
     */
    private List<LogConhecimentoPad> gerarListaLogsNaoTransmitidos(LeituraConhecimentosPad leitura) {
        List<LogConhecimentoPad> logsNaoTransmitidos =
                this.logConhecimentoPadService.findNaoTransmitidosByIdRedespacho(leitura.getIdRedespacho());
        List<LogConhecimentoPad> logs = new ArrayList<>();
        for (LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad : leitura.getConhecimentos()) {
            LogConhecimentoPad log = recuperarLogConhecimentoPad(logsNaoTransmitidos, conhecimentoPad);
            // This query runs for every conhecimento, even when an untransmitted log was already
            // found.
            List<LogConhecimentoPad> logsConhecimento =
                    this.logConhecimentoPadService.findByIdRedespachoAndIdConhecimento(leitura.getIdRedespacho(),
                            conhecimentoPad.getChave());
            if (log != null) {
                logs.add(log);
            } else if (logsConhecimento == null || logsConhecimento.isEmpty()) {
                // Conhecimento sem nenhum log registrado: gera log de ausencia
                logs.add(this.logConhecimentoPadService.gerarLogAusenciaConhecimento(conhecimentoPad, leitura));
            }
        }
        return logs;
    }

    private LogConhecimentoPad recuperarLogConhecimentoPad(List<LogConhecimentoPad> logsNaoTransmitidos,
                                                           LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad) {
        // Linear search that returns the first log whose idConhecimento equals the chave, or null
        // when none matches.
        LogConhecimentoPad logConhecimentoPad = null;
        for (LogConhecimentoPad log : logsNaoTransmitidos) {
            if (log.getIdConhecimento().equals(conhecimentoPad.getChave())) {
                logConhecimentoPad = log;
                break;
            }
        }
        return logConhecimentoPad;
    }

    public void finalizarProcessoLeituraCtes(Context context,
                                             LeituraConhecimentosPad leituraConhecimentosPad)
            throws RegraNegocioException {
        // Both REST calls must return before the local transaction runs. If either call throws, no
        // log is marked transmitted, and a retry sends the same logs again.
        try {
            List<LogConhecimentoPad> logs = gerarListaLogsNaoTransmitidos(leituraConhecimentosPad);
            PontoAvancadoDistribuicaoTO pontoAvancadoDistribuicaoTO = new PontoAvancadoDistribuicaoTO();
            // The session id identifies the reading in both server calls.
            pontoAvancadoDistribuicaoTO.setId(leituraConhecimentosPad.getId());
            pontoAvancadoDistribuicaoTO.setLogs(this.logAssembler.createListTransfer(logs));
            PontoAvancadoDistribuicaoRestClient.getInstance(context).gravarLogsLeituraConhecimentos(pontoAvancadoDistribuicaoTO);
            PontoAvancadoDistribuicaoRestClient.getInstance(context).registrarFimLeituraConhecimentos(pontoAvancadoDistribuicaoTO);
            TransacaoFinalizarProcessoLeitura transacao = new TransacaoFinalizarProcessoLeitura(leituraConhecimentosPad, logs);
            SugarTransactionHelper.doInTransaction(transacao);
            // A failure inside the transaction is captured by TransacaoBD rather than thrown. It
            // has to be checked here and turned into a business error.
            if (transacao.getException() != null) {
                throw new RegraNegocioException("Nao foi possivel finalizar o processo, por favor tente novamente");
            }
        } catch (RegraNegocioException rne) {
            throw rne;
        } catch (SQLiteDatabaseLockedException sde) {
            imprimirLogErro(sde);
            throw new RegraNegocioException("Nao foi possivel finalizar o processo, banco de dados esta ocupado no momento, por favor tente novamente");
        } catch (Exception e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel finalizar o processo (falha com o servidor), por favor tente novamente");
        }
    }

    /**
     * Marks the sent logs as transmitted inside one database transaction. It holds the session so
     * that a newly saved log can register its conhecimento as read.
     */
    private class TransacaoFinalizarProcessoLeitura extends TransacaoBD {

        private LeituraConhecimentosPad leitura;
        private List<LogConhecimentoPad> logsTransmitidos;

        public TransacaoFinalizarProcessoLeitura(LeituraConhecimentosPad leitura,
                                                 List<LogConhecimentoPad> logsTransmitidos) {
            this.leitura = leitura;
            this.logsTransmitidos = logsTransmitidos;
        }

        @Override
        public void executar() {
            for (LogConhecimentoPad log : this.logsTransmitidos) {
                log.setTransmitido(1);
                // Absence logs from gerarLogAusenciaConhecimento reach this point unsaved. A log
                // for which isNew is true is inserted, and its conhecimento is registered through
                // addConhecimentoLido. All other logs are updated in place.
                if (log.isNew()) {
                    log.save();
                    // Matches the first unread entry whose getId contains the log's chave. If no
                    // unread entry matches, get throws NoSuchElementException, so each new log
                    // must correspond to an unread conhecimento.
                    LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad = this.leitura.getConhecimentosNaoConferidos().stream()
                            .filter(c -> c.getId().contains(log.getIdConhecimento()))
                            .findFirst()
                            .get();
                    this.leitura.addConhecimentoLido(conhecimentoPad);
                } else {
                    log.update();
                }
            }
        }

    }

    /**
     * Keeps the first entries of the read list, up to NUMERO_MAXIMO_CONHECIMENTOS_CONFERIDOS. With
     * N read entries and a limit L, it copies indices 0 to min(N, L) minus 1. A list shorter than
     * the limit is copied whole, and an empty list gives an empty result.
     */
    private void definirListaUltimosConhecimentosConferidos(LeituraConhecimentosPad leitura,
                                                            List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentosConferidos) {
        int maxConhecimentos = conhecimentosConferidos.size() > LeituraConhecimentosPad.NUMERO_MAXIMO_CONHECIMENTOS_CONFERIDOS ?
                LeituraConhecimentosPad.NUMERO_MAXIMO_CONHECIMENTOS_CONFERIDOS : conhecimentosConferidos.size();

        List<LeituraConhecimentosPad.ConhecimentoPad> ultimosConhecimentoPad = new ArrayList<>();
        for (int i = 0; i < maxConhecimentos; i++) {
            LeituraConhecimentosPad.ConhecimentoPad conhecimento = conhecimentosConferidos.get(i);
            ultimosConhecimentoPad.add(conhecimento);
        }
        leitura.setUltimosConhecimentosConferidos(ultimosConhecimentoPad);
    }

    /**
     * Walks the success logs in comparator order and, for each log, takes the first conhecimento
     * with the same chave, so the result follows the log order. Logs whose chave is not in the
     * full list are skipped.
     */
    private List<LeituraConhecimentosPad.ConhecimentoPad> obterListaConhecimentosConferidos(List<LeituraConhecimentosPad.ConhecimentoPad> allConhecimentos,
                                                                  String idRedespacho) {
        List<LogConhecimentoPad> logsConferidos = this.logConhecimentoPadService.findConferidosSucessoByIdRedespacho(idRedespacho);
        List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentosConferidos = new ArrayList<>();
        for (LogConhecimentoPad log : logsConferidos) {
            for (LeituraConhecimentosPad.ConhecimentoPad cto : allConhecimentos) {
                if (log.getIdConhecimento().equals(cto.getChave())) {
                    conhecimentosConferidos.add(cto);
                    break;
                }
            }
        }
        return conhecimentosConferidos;
    }

    /**
     * Zips three parallel lists by index, sized by chaves. codigosBarras and filiais must be at
     * least as long, or get throws IndexOutOfBoundsException. For example, chaves [a, b], barcodes
     * [x, y] and branches [f, g] give the pads (a, x, f) and (b, y, g).
     */
    private List<LeituraConhecimentosPad.ConhecimentoPad> criarListaConhecimentosPad(List<String> chaves,
                                                                                     List<String> codigosBarras,
                                                                                     List<String> filiais) {
        List<LeituraConhecimentosPad.ConhecimentoPad> conhecimentos = new ArrayList<>();
        for (int i = 0; i < chaves.size(); i++) {
            String chave = chaves.get(i);
            String codigoBarras = codigosBarras.get(i);
            String filial = filiais.get(i);
            LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad =
                    new LeituraConhecimentosPad.ConhecimentoPad(chave, codigoBarras, filial);
            conhecimentos.add(conhecimentoPad);
        }
        return conhecimentos;
    }

    /**
     * Returns true when the barcode matched an unread conhecimento. Returns false when it matched
     * nothing or the transaction did not succeed. Throws CodigoJaLidoException when it matches an
     * entry already read.
     */
    public boolean processarCodigoBarrasConferencia(LeituraConhecimentosPad leitura,
                                                    String codigoBarrasLido)
            throws RegraNegocioException, CodigoJaLidoException {
        try {
            TransacaoProcessarCodigoBarrasConferencia transacao = new TransacaoProcessarCodigoBarrasConferencia(leitura, codigoBarrasLido);
            SugarTransactionHelper.doInTransaction(transacao);

            // The exception checks come before isSucesso because the already-read case sets
            // sucesso to false. Testing isSucesso first would turn that case into a plain false.
            if (transacao.getRetorno() instanceof RegraNegocioException) {
                throw (RegraNegocioException) transacao.getRetorno();
            }
            if (transacao.getRetorno() instanceof CodigoJaLidoException) {
                throw (CodigoJaLidoException) transacao.getRetorno();
            }
            if (!transacao.isSucesso()) {
                return false;
            }
            // Reached only after the exception checks, so the result at this point is the Boolean
            // set by the transaction.
            return (Boolean) transacao.getRetorno();
        } catch (SQLiteDatabaseLockedException sde) {
            imprimirLogErro(sde);
            throw new RegraNegocioException("Nao foi possivel processar o codigo de barras, banco de dados esta ocupado no momento, por favor tente novamente");
        }
    }

    private class TransacaoProcessarCodigoBarrasConferencia extends TransacaoBD {

        private LeituraConhecimentosPad leitura;
        private String codigoBarrasLido;

        public TransacaoProcessarCodigoBarrasConferencia(LeituraConhecimentosPad leitura, String codigoBarrasLido) {
            this.leitura = leitura;
            this.codigoBarrasLido = codigoBarrasLido;
        }

        @Override
        public void executar() {
            // Read entries are checked first, so scanning the same code twice reports it as
            // already read instead of searching the unread list.
            long conferidos = this.leitura.getConhecimentosConferidos().stream()
                    .filter(c -> c.isCodigoBarrasCompativel(this.codigoBarrasLido))
                    .count();
            if (conferidos > 0) {
                setSucesso(false);
                setRetorno(new CodigoJaLidoException("Código já foi lido"));
            } else {
                long naoConferidos = this.leitura.getConhecimentosNaoConferidos().stream()
                        .filter(c -> c.isCodigoBarrasCompativel(this.codigoBarrasLido))
                        .count();
                // A count above zero guarantees that the following findFirst finds an entry, so
                // get does not throw.
                if (naoConferidos > 0) {
                    LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad = this.leitura.getConhecimentosNaoConferidos().stream()
                            .filter(c -> c.isCodigoBarrasCompativel(this.codigoBarrasLido))
                            .findFirst()
                            .get();
                    // The success log is saved in the same transaction as the read registration.
                    // It is what obterListaConhecimentosConferidos finds when the session is
                    // rebuilt.
                    logConhecimentoPadService.gravarLogLeituraSucessoConhecimento(conhecimentoPad, this.leitura);
                    this.leitura.addConhecimentoLido(conhecimentoPad);
                    setRetorno(true);
                } else {
                    // No compatible entry exists in either list; the result is false and sucesso
                    // is not changed here.
                    setRetorno(false);
                }
            }
        }

    }

}
