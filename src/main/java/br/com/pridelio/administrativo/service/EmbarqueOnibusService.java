/*
 * Runs badge checks for a bus boarding session. iniciarLeituraCrachas loads the session and
 * attaches every transport employee and the saved logs. That same object must then be passed to
 * processarLeituraCracha or processarFotografiaCracha. Each of those runs an inner TransacaoBD in
 * a Sugar transaction. The transaction picks the outcome, writes a log through
 * LogEmbarqueOnibusService and prepends it to the in-memory logs. It keeps any rule exception in
 * retorno instead of throwing it. The public method then throws that stored exception or returns
 * the success flag.
 */
package br.com.pridelio.administrativo.service;

import android.database.sqlite.SQLiteDatabaseLockedException;

import br.com.pridelio.administrativo.model.EmbarqueOnibus;
import br.com.pridelio.administrativo.model.LogEmbarqueOnibus;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.operacional.model.FotoCamera;
import br.com.alneno.android.core.util.NumberUtils;
import br.com.pridelio.rh.model.SeniorFuncionarioTransporte;
import br.com.pridelio.rh.model.enumeration.SituacaoLogEmbarqueOnibus;
import br.com.pridelio.rh.service.SeniorFuncionarioTransporteService;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.service.BaseService;
import br.com.alneno.android.core.service.TransacaoBD;

import com.orm.SugarTransactionHelper;
import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;
import java.util.Objects;

public class EmbarqueOnibusService extends BaseService<EmbarqueOnibus> {

    private static EmbarqueOnibusService service;

    private final LogEmbarqueOnibusService logEmbarqueOnibusService;
    private final SeniorFuncionarioTransporteService funcionarioTransporteService;

    private EmbarqueOnibusService() {
        this.logEmbarqueOnibusService = LogEmbarqueOnibusService.getInstance();
        this.funcionarioTransporteService = SeniorFuncionarioTransporteService.getInstance();
    }

    public static EmbarqueOnibusService getInstance() {
        // Created on the first call and reused afterwards.
        if (service == null) {
            service = new EmbarqueOnibusService();
        }
        return service;
    }

    public EmbarqueOnibus iniciarLeituraCrachas(Long idEmbarqueOnibus) {
        // The id must exist: loadById returns null for an unknown id, and the next line would then
        // fail.
        EmbarqueOnibus embarqueOnibus = loadById(idEmbarqueOnibus);
        // All employees are loaded once, so each later read is matched in memory without a query.
        embarqueOnibus.setFuncionarios(funcionarioTransporteService.obterTodosFuncionarios());
        // These logs feed the seat count and the repeat-badge check for every read that follows.
        embarqueOnibus.setLogs(logEmbarqueOnibusService.findByIdEmbarque(idEmbarqueOnibus));
        return embarqueOnibus;
    }

    public boolean processarLeituraCracha(EmbarqueOnibus embarqueOnibus, String codigoBarrasLido) throws RegraNegocioException, CodigoJaLidoException {
        try {
            TransacaoLeituraCracha gravarLeituraAcesso = new TransacaoLeituraCracha(embarqueOnibus, codigoBarrasLido);

            // executar runs inside the transaction callback, so its rule failures travel back in
            // retorno rather than as thrown exceptions. A rejected read still has its log written.
            SugarTransactionHelper.doInTransaction(gravarLeituraAcesso);

            // The stored failure is thrown only here, after the transaction has returned.
            if (gravarLeituraAcesso.getRetorno() instanceof RegraNegocioException) {
                throw (RegraNegocioException) gravarLeituraAcesso.getRetorno();
            } else if (gravarLeituraAcesso.getRetorno() instanceof CodigoJaLidoException) {
                throw (CodigoJaLidoException) gravarLeituraAcesso.getRetorno();
            }

            // True only when the read ended as a boarding, including the cases forced to SIM
            // during finalization.
            return gravarLeituraAcesso.isSucesso();
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel processar o codigo de barras, banco de dados esta ocupado no momento, por favor tente novamente");
        }
    }

    public boolean processarFotografiaCracha(EmbarqueOnibus embarqueOnibus, FotoCamera fotoCamera) throws RegraNegocioException {
        try {
            TransacaoFotografiaCracha gravarFotografiaCracha = new TransacaoFotografiaCracha(embarqueOnibus, fotoCamera);

            SugarTransactionHelper.doInTransaction(gravarFotografiaCracha);

            if (gravarFotografiaCracha.getRetorno() instanceof RegraNegocioException) {
                throw (RegraNegocioException) gravarFotografiaCracha.getRetorno();
            }

            return gravarFotografiaCracha.isSucesso();
        } catch (SQLiteDatabaseLockedException e) {
            imprimirLogErro(e);
            throw new RegraNegocioException("Nao foi possivel processar a fotografia do crachá, banco de dados esta ocupado no momento, por favor tente novamente");
        }
    }

    public EmbarqueOnibus loadById(Long id) {
        // The id is passed as a bound argument. A null id fails at toString().
        List<EmbarqueOnibus> records = Select.from(EmbarqueOnibus.class).where("id = ? ", new String[]{id.toString()}).list();

        if (records.isEmpty()) {
            return null;
        }

        return records.get(0);
    }

    private class TransacaoLeituraCracha extends TransacaoBD {
        private final EmbarqueOnibus embarqueOnibus;
        private final String codigoBarrasLido;

        public TransacaoLeituraCracha(EmbarqueOnibus embarqueOnibus, String codigoBarrasLido) {
            this.embarqueOnibus = embarqueOnibus;
            this.codigoBarrasLido = codigoBarrasLido;
        }

        @Override
        public void executar() {
            // A code is compared only if NumberUtils.isLong accepts it. After Long.valueOf,
            // leading zeros are gone, so "00123" matches badge 123.
            SeniorFuncionarioTransporte seniorFuncionarioTransporte = embarqueOnibus
                    .getFuncionarios()
                    .stream()
                    .filter(f -> NumberUtils.isLong(codigoBarrasLido) && Long.valueOf(codigoBarrasLido).equals(f.getCodigoCracha()))
                    .findFirst()
                    .orElse(null);

            // Counted before this read's log is added, so only earlier confirmed boardings count;
            // only for a found employee, whose code is numeric.
            long quantidadeLogsSucesso = Objects.isNull(seniorFuncionarioTransporte) ? 0 : embarqueOnibus.getQuantidadeLogsSucessoByFuncionario(codigoBarrasLido);

            SituacaoLogEmbarqueOnibus situacao = SituacaoLogEmbarqueOnibus.FUNCIONARIO_LINHA_COMPATIVEL;
            SimNao embarqueEfetivado = SimNao.NAO;

            // The flag starts false. Only the final else branch and the finalization override set
            // it to true.
            setSucesso(false);

            // The first condition that holds wins. For example, an employee from another line
            // trying to board a full bus is logged as EMBARQUE_NAO_PERMITIDO_ONIBUS_LOTADO, not
            // LINHA_INCOMPATIVEL.
            if (Objects.isNull(seniorFuncionarioTransporte)) {
                situacao = SituacaoLogEmbarqueOnibus.FUNCIONARIO_NAO_LOCALIZADO;
                setRetorno(new RegraNegocioException("Código de crachá não localizado"));
            } else if (quantidadeLogsSucesso > 0) {
                setRetorno(new CodigoJaLidoException());
                // A repeat read returns before any log is written, so it leaves no row and takes
                // no seat.
                return;
            } else if (embarqueOnibus.getQuantidadeAssentosDisponiveis() == 0) {
                situacao = SituacaoLogEmbarqueOnibus.EMBARQUE_NAO_PERMITIDO_ONIBUS_LOTADO;
                setRetorno(new RegraNegocioException("Embarque não permitido, ônibus lotado"));
            } else if (seniorFuncionarioTransporte.isSituacaoFuncionarioDiferenteTrabalhando()) {
                situacao = SituacaoLogEmbarqueOnibus.FUNCIONARIO_NAO_ESTA_TRABALHANDO;
                setRetorno(new RegraNegocioException("Funcionário não está trabalhando"));
            } else if (!embarqueOnibus.getIdLinhaTransporte().equals(seniorFuncionarioTransporte.getIdLinhaTransporte())) {
                situacao = SituacaoLogEmbarqueOnibus.LINHA_INCOMPATIVEL;
                setRetorno(new RegraNegocioException("Funcionário não percente a essa linha"));
            } else {
                embarqueEfetivado = SimNao.SIM;
                setSucesso(true);
            }

            // While the session awaits finalization, "not working" and "wrong line" rejections are
            // turned into boardings and their error is cleared. Unknown badges and a full bus stay
            // rejected. The log keeps the original situacao with SIM.
            if (embarqueOnibus.isSituacaoAguardandoFinalizacao() && (situacao.equals(SituacaoLogEmbarqueOnibus.FUNCIONARIO_NAO_ESTA_TRABALHANDO) || situacao.equals(SituacaoLogEmbarqueOnibus.LINHA_INCOMPATIVEL))) {
                embarqueEfetivado = SimNao.SIM;
                setSucesso(true);
                setRetorno(null);
            }

            LogEmbarqueOnibus logEmbarqueOnibus = logEmbarqueOnibusService.gravarLogLeituraCracha(embarqueOnibus, codigoBarrasLido, situacao, embarqueEfetivado, seniorFuncionarioTransporte);
            // Prepending the saved log means the next read in this session sees it for the repeat
            // check and the seat count.
            embarqueOnibus.addLogEmbarqueOnibus(logEmbarqueOnibus);
        }
    }

    private class TransacaoFotografiaCracha extends TransacaoBD {
        private final EmbarqueOnibus embarqueOnibus;
        private final FotoCamera fotografia;

        public TransacaoFotografiaCracha(EmbarqueOnibus embarqueOnibus, FotoCamera fotografia) {
            this.embarqueOnibus = embarqueOnibus;
            this.fotografia = fotografia;
        }

        @Override
        public void executar() {
            // A photographed badge counts by default as a confirmed boarding recorded as a damaged
            // or unreadable badge.
            SituacaoLogEmbarqueOnibus situacao = SituacaoLogEmbarqueOnibus.CRACHA_DANIFICADO_FALHA_LEITURA;
            SimNao embarqueEfetivado = SimNao.SIM;
            setSucesso(true);

            if (Objects.isNull(fotografia)) {
                setSucesso(false);
                setRetorno(new RegraNegocioException("Para confirmar o embarque fotografe o crachá"));
                // Without a photo there is no path to store, so nothing is logged.
                return;
            } else if (embarqueOnibus.getQuantidadeAssentosDisponiveis() == 0) {
                situacao = SituacaoLogEmbarqueOnibus.EMBARQUE_NAO_PERMITIDO_ONIBUS_LOTADO;
                setSucesso(false);
                embarqueEfetivado = SimNao.NAO;
                // A full bus still gets a log, marked NAO, with the error carried back to the
                // caller.
                setRetorno(new RegraNegocioException("Embarque não permitido, ônibus lotado"));
            }

            // fotografia is non-null here because the null case returned above.
            LogEmbarqueOnibus logEmbarqueOnibus = logEmbarqueOnibusService.gravarLogFotografiaCracha(embarqueOnibus, fotografia.getFile().getAbsolutePath(), situacao, embarqueEfetivado);
            embarqueOnibus.addLogEmbarqueOnibus(logEmbarqueOnibus);
        }
    }
}
