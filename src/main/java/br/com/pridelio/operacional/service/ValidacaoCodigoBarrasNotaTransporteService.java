/*
 * Records barcode reading events for a conference as local ValidacaoCodigoBarrasNotaTransporte
 * rows, each marked as an inclusion or a removal. It also counts and lists the rows still waiting
 * to be sent and marks them as sent after transmission. Every write goes through
 * gravarOcorrenciaInclusaoOuRetirada; the list overloads just loop over the single-volume versions
 * in input order. The transmitido column (0 or 1) is the shared state: new rows start at 0 unless
 * the caller says otherwise, the pending queries select 0, and indicarTransmissaoRealizadaSucesso
 * sets it to 1.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.comparator.ValidacaoCodigoBarrasNotaTransporteComparator;
import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoOcorrenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoOperacaoCodigoBarras;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValidacaoCodigoBarrasNotaTransporteService extends BaseService<ValidacaoCodigoBarrasNotaTransporte> {

    private static ValidacaoCodigoBarrasNotaTransporteService validacaoCodigoBarrasNotaTransporteService;

    private ValidacaoCodigoBarrasNotaTransporteService() {
    }

    public static ValidacaoCodigoBarrasNotaTransporteService getInstance() {
        if (validacaoCodigoBarrasNotaTransporteService == null) {
            validacaoCodigoBarrasNotaTransporteService = new ValidacaoCodigoBarrasNotaTransporteService();
        }
        return validacaoCodigoBarrasNotaTransporteService;
    }

    /**
     * Issues one count query per volume and sums the results. For example, three volumes with 2, 0
     * and 1 untransmitted rows give 3, and an empty list gives 0.
     */
    public long obterQuantidadeRegistrosPendentesTransmissao(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        long count = 0;
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            count = count + obterQuantidadeRegistrosPendentesTransmissao(conferenciaCodigoBarras, codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte());
        }
        return count;
    }

    /**
     * Counts rows of this conference and volume that have transmitido = 0. The volume id is bound
     * as text, so a null id throws NullPointerException.
     */
    private long obterQuantidadeRegistrosPendentesTransmissao(ConferenciaCodigoBarras conferenciaCodigoBarras, Long idCodigoBarrasNotaTransporte) {
        return ValidacaoCodigoBarrasNotaTransporte.count(ValidacaoCodigoBarrasNotaTransporte.class,
                "idConferenciaCodigoBarras = ? and idCodigoBarrasNotaTransporte = ? and transmitido = 0 ", conferenciaCodigoBarras.getId(), idCodigoBarrasNotaTransporte.toString());
    }

    /**
     * Records a successful, untransmitted inclusion for each volume and returns the saved rows in
     * input order.
     */
    public List<ValidacaoCodigoBarrasNotaTransporte> gravarLeituraSucessoVolume(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        List<ValidacaoCodigoBarrasNotaTransporte> validacoes = new ArrayList<>();
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            validacoes.add(gravarLeituraSucessoVolume(conferenciaCodigoBarras, codigoBarrasNotaTransporte));
        }
        return validacoes;
    }

    /**
     * Same as the success variant, but the occurrence code and the transmitted flag come from the
     * caller.
     */
    public List<ValidacaoCodigoBarrasNotaTransporte> gravarOcorrenciaInclusao(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte, String codigoOcorrencia, boolean transmitido) {
        List<ValidacaoCodigoBarrasNotaTransporte> validacoes = new ArrayList<>();
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            validacoes.add(gravarOcorrenciaInclusao(conferenciaCodigoBarras, codigoBarrasNotaTransporte, codigoOcorrencia, transmitido));
        }
        return validacoes;
    }

    /**
     * Returns up to 20 inclusion rows of the conference, newest id first; removal rows are left
     * out.
     */
    public List<ValidacaoCodigoBarrasNotaTransporte> recuperarUltimosCodigosConferidos(ConferenciaCodigoBarras conferenciaCodigoBarras) {
        return Select.from(ValidacaoCodigoBarrasNotaTransporte.class)
                .where("idConferenciaCodigoBarras = ? and tipoOcorrencia = ? ", conferenciaCodigoBarras.getId(), TipoOcorrenciaCodigoBarras.INCLUSAO.getId())
                .orderBy("id desc")
                .limit("20")
                .list();
    }

    public void excluirOcorrenciaInclusao(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte) {
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            excluirOcorrenciaInclusao(conferenciaCodigoBarras, codigoBarrasNotaTransporte);
        }
    }

    public ValidacaoCodigoBarrasNotaTransporte gravarLeituraSucessoVolume(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        // A successful read is stored as an inclusion with the VOLUME_CONFERIDO_SUCESSO code,
        // pending transmission.
        return gravarOcorrenciaInclusao(conferenciaCodigoBarras, codigoBarrasNotaTransporte, OcorrenciaCodigoBarras.VOLUME_CONFERIDO_SUCESSO.getId(), false);
    }

    /**
     * Deletes every row of this conference and volume whatever its tipoOcorrencia, including rows
     * not yet transmitted.
     */
    public void excluirOcorrenciaInclusao(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        ValidacaoCodigoBarrasNotaTransporte.deleteAll(ValidacaoCodigoBarrasNotaTransporte.class,
                "idConferenciaCodigoBarras = ? and idCodigoBarrasNotaTransporte = ? ", conferenciaCodigoBarras.getId(), codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte().toString());
    }

    public ValidacaoCodigoBarrasNotaTransporte gravarOcorrenciaInclusao(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, String codigoOcorrencia, boolean transmitido) {
        return gravarOcorrenciaInclusaoOuRetirada(conferenciaCodigoBarras, codigoBarrasNotaTransporte, codigoOcorrencia, transmitido, TipoOcorrenciaCodigoBarras.INCLUSAO);
    }

    public ValidacaoCodigoBarrasNotaTransporte gravarOcorrenciaRetirada(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, String codigoOcorrencia, boolean transmitido) {
        return gravarOcorrenciaInclusaoOuRetirada(conferenciaCodigoBarras, codigoBarrasNotaTransporte, codigoOcorrencia, transmitido, TipoOcorrenciaCodigoBarras.RETIRADA);
    }

    /**
     * Unlike the inclusion list overload, this one returns nothing; the saved rows are not
     * collected.
     */
    public void gravarOcorrenciaRetirada(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> codigosBarrasNotaTransporte, String codigoOcorrencia, boolean transmitido) {
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarrasNotaTransporte) {
            gravarOcorrenciaRetirada(conferenciaCodigoBarras, codigoBarrasNotaTransporte, codigoOcorrencia, transmitido);
        }
    }

    private ValidacaoCodigoBarrasNotaTransporte gravarOcorrenciaInclusaoOuRetirada(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, String codigoOcorrencia, boolean transmitido, TipoOcorrenciaCodigoBarras tipoOcorrenciaCodigoBarras) {
        ValidacaoCodigoBarrasNotaTransporte validacaoCodigoBarrasNotaTransporte = new ValidacaoCodigoBarrasNotaTransporte();
        validacaoCodigoBarrasNotaTransporte.setCodigoOcorrencia(codigoOcorrencia);
        validacaoCodigoBarrasNotaTransporte.setTransmitido(transmitido ? 1 : 0);
        // Date and time are taken in two separate calls, and the time is stored without seconds.
        validacaoCodigoBarrasNotaTransporte.setDataInsercao(FlutterDateUtils.getCurrentDate());
        validacaoCodigoBarrasNotaTransporte.setHoraInsercao(FlutterDateUtils.getCurrentTimeWithoutSeconds());
        validacaoCodigoBarrasNotaTransporte.setIdConferenciaCodigoBarras(conferenciaCodigoBarras.getId());
        validacaoCodigoBarrasNotaTransporte.setIdCodigoBarrasNotaTransporte(codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte());
        validacaoCodigoBarrasNotaTransporte.setIdFilial(conferenciaCodigoBarras.getCodigoFilialConferencia());
        // The volume's chaveColeta takes precedence as the document number; the conference's
        // number is used only when the volume has none.
        validacaoCodigoBarrasNotaTransporte.setNumeroDocumento(codigoBarrasNotaTransporte.containsChaveColeta() ? codigoBarrasNotaTransporte.getChaveColeta() : conferenciaCodigoBarras.getNumeroDocumento());
        validacaoCodigoBarrasNotaTransporte.setTipoOcorrencia(tipoOcorrenciaCodigoBarras.getId());
        // The conference stores the operation type as an enum constant name; a value that is not a
        // TipoOperacaoCodigoBarras name throws IllegalArgumentException before anything is saved.
        validacaoCodigoBarrasNotaTransporte.setTipoOperacao(TipoOperacaoCodigoBarras.valueOf(conferenciaCodigoBarras.getTipoOperacaoCodigoBarras()).getId());
        validacaoCodigoBarrasNotaTransporte.setUserIdInsercao(conferenciaCodigoBarras.getUserIdConferencia());
        // The row is persisted before it is returned, so the caller gets the stored record.
        validacaoCodigoBarrasNotaTransporte.save();
        return validacaoCodigoBarrasNotaTransporte;
    }

    public List<ValidacaoCodigoBarrasNotaTransporte> recuperarValidacoesPendentesTransmissao(String idConferenciaCodigoBarras) {
        // Loads the untransmitted rows of the conference and then reorders them in memory with
        // ValidacaoCodigoBarrasNotaTransporteComparator rather than in the query.
        List<ValidacaoCodigoBarrasNotaTransporte> validacoesCodigoBarrasNotaTransporte = ValidacaoCodigoBarrasNotaTransporte.find(ValidacaoCodigoBarrasNotaTransporte.class,
                "transmitido = ? and idConferenciaCodigoBarras = ?", "0", idConferenciaCodigoBarras);
        Collections.sort(validacoesCodigoBarrasNotaTransporte, new ValidacaoCodigoBarrasNotaTransporteComparator());
        return validacoesCodigoBarrasNotaTransporte;
    }

    public List<ValidacaoCodigoBarrasNotaTransporte> indicarTransmissaoRealizadaSucesso(List<ValidacaoCodigoBarrasNotaTransporte> validacoesCodigoBarrasNotaTransportes) {
        // Updates each row in place and persists it one at a time; once set to 1, a row drops out
        // of the pending count and the pending list. The same list object is returned.
        for (ValidacaoCodigoBarrasNotaTransporte valicaoCodigoBarrasNotaTransporte : validacoesCodigoBarrasNotaTransportes) {
            valicaoCodigoBarrasNotaTransporte.setTransmitido(1);
            valicaoCodigoBarrasNotaTransporte.update();
        }
        return validacoesCodigoBarrasNotaTransportes;
    }
}
