/*
 * Validates scanned barcodes for a palletizing session and accumulates the accepted volumes on a
 * PaletizacaoVolumes model, then sends that model to the server either to build a summary or to
 * finalize it. processarCodigoBarras is called once per read and appends to getVolumes() only when
 * the read is new, accepted by the server and addressed to the same recipient CNPJ as
 * getUltimoVolumePaletizado(). The summary and finalization calls both need at least one accepted
 * volume. Both return a new model assembled from the server's response. Any failure other than
 * RegraNegocioException is rethrown as a RegraNegocioException carrying a connectivity message, so
 * callers only handle business-rule errors.
 */
package br.com.pridelio.operacional.service;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.operacional.assembler.CodigoBarrasNotaTransporteAssembler;
import br.com.pridelio.operacional.assembler.PaletizacaoVolumesAssembler;
import br.com.pridelio.operacional.model.PaletizacaoVolumes;
import br.com.pridelio.operacional.rest.client.CodigoBarrasNotaTransporteRestClient;
import br.com.pridelio.operacional.rest.client.PaletizacaoVolumesRestClient;
import br.com.pridelio.operacional.to.CodigoBarrasNotaTransporteTO;
import br.com.pridelio.operacional.to.PaletizacaoVolumesTO;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.BaseService;

public class PaletizacaoVolumesService extends BaseService<PaletizacaoVolumes> {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PaletizacaoVolumesService paletizacaoVolumesService;
    /**
     * Converts the server's barcode validation result into the model stored in the volume list.
     */
    private CodigoBarrasNotaTransporteAssembler codigoBarrasNotaTransporteAssembler = CodigoBarrasNotaTransporteAssembler.getInstance();
    /**
     * Converts the session model to a transfer object for the REST calls and converts the server's
     * reply back into a model.
     */
    private PaletizacaoVolumesAssembler paletizacaoVolumesAssembler = PaletizacaoVolumesAssembler.getInstance();

    private PaletizacaoVolumesService(){
    }

    public static PaletizacaoVolumesService getInstance(){
        if(paletizacaoVolumesService == null){
            paletizacaoVolumesService = new PaletizacaoVolumesService();
        }
        return paletizacaoVolumesService;
    }

    public void processarCodigoBarras(Context context, TipoEntradaDados tipoEntradaDados, PaletizacaoVolumes paletizacaoVolumes, String codigoBarras) throws RegraNegocioException, CodigoJaLidoException {
        // The duplicate check runs before the server call, so a repeated read never reaches the
        // network.
        if (paletizacaoVolumes.containsCodigoBarras(codigoBarras)) {
            throw new CodigoJaLidoException("Volume já foi lido");
        }
        CodigoBarrasNotaTransporteTO codigoBarrasNotaTransporteTO ;
        try {
            codigoBarrasNotaTransporteTO = CodigoBarrasNotaTransporteRestClient.getInstance(context).validarPaletizacaoVolume(codigoBarras);
        } catch (RegraNegocioException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RegraNegocioException("Não foi possível comunicar com o servidor, verifique se a internet do smartphone está funcionando corretamente e tente novamente");
        }
        if (paletizacaoVolumes.getUltimoVolumePaletizado() != null) {
            // The CNPJ returned for this read must equal the one on getUltimoVolumePaletizado();
            // when that returns null, any recipient is accepted. A null CNPJ in the server
            // response would throw NullPointerException here.
            if (!codigoBarrasNotaTransporteTO.getCnpjDestinatario().equals(paletizacaoVolumes.getUltimoVolumePaletizado().getCnpjDestinatario())) {
                throw new RegraNegocioException("Destinatário diferente da leitura anterior, verifique");
            }
        }
        // The volume is appended only after every check has passed, so a rejected read leaves the
        // list unchanged.
        paletizacaoVolumes.getVolumes().add(codigoBarrasNotaTransporteAssembler.createModel(codigoBarrasNotaTransporteTO));
    }

    public PaletizacaoVolumes finalizarPaletizacaoVolumes(Context context, PaletizacaoVolumes paletizacaoVolumes) throws RegraNegocioException {
        // An apartment is required only when the session is marked for addressing; the printer and
        // the non-empty volume list are always required, and they are checked in that order.
        if (paletizacaoVolumes.isEnderecar()) {
            if (paletizacaoVolumes.getIdApartamento() == null) {
                throw new RegraNegocioException("Selecione o apartamento que deseja endereçar a carga.");
            }
        }
        if (paletizacaoVolumes.getIdImpressora() == null) {
            throw new RegraNegocioException("Selecione a impressora.");
        }
        if (paletizacaoVolumes.getVolumes().isEmpty()) {
            throw new RegraNegocioException("Para finalizar a paletização é necessário ter lido um ou mais volumes.");
        }
        try {
            PaletizacaoVolumesTO paletizacaoVolumesTO = PaletizacaoVolumesRestClient.getInstance(context).finalizarPaletizacaoVolumes(paletizacaoVolumesAssembler.createTransfer(paletizacaoVolumes));
            // The caller receives a new model built from the server reply, not the instance it
            // passed in.
            return paletizacaoVolumesAssembler.createModel(paletizacaoVolumesTO);
        } catch (RegraNegocioException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RegraNegocioException("Não foi possível comunicar com o servidor, verifique se a internet do smartphone está funcionando corretamente e tente novamente");
        }
    }

    public PaletizacaoVolumes gerarResumoPaletizacaoVolumes(Context context, PaletizacaoVolumes paletizacaoVolumes) throws RegraNegocioException {
        // Unlike finalization, a summary needs no apartment or printer, only at least one read
        // volume.
        if (paletizacaoVolumes.getVolumes().isEmpty()) {
            throw new RegraNegocioException("Para gerar o resumo é necessário ter lido um ou mais volumes.");
        }
        try {
            PaletizacaoVolumesTO paletizacaoVolumesTO = PaletizacaoVolumesRestClient.getInstance(context).gerarResumoPaletizacaoVolumes(paletizacaoVolumesAssembler.createTransfer(paletizacaoVolumes));
            return paletizacaoVolumesAssembler.createModel(paletizacaoVolumesTO);
        } catch (RegraNegocioException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RegraNegocioException("Não foi possível comunicar com o servidor, verifique se a internet do smartphone está funcionando corretamente e tente novamente");
        }
    }

}
