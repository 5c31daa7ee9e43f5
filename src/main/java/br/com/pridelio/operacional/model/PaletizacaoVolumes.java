/*
 * Holds the in-memory state of one palletization operation; there are no ORM annotations. It keeps
 * the pallet barcode, the volume barcodes in the order they were added, authorization data, the
 * printer, the target apartment and an enderecar flag. Helper methods give a sorted copy of the
 * volumes, the last one added, a lookup and a membership test by barcode, a count of palletized
 * volumes, and a copy filtered by invoice number.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.comparator.PaletizacaoVolumesComparator;
import br.com.alneno.android.core.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PaletizacaoVolumes extends BaseModel<Long> {

    private Long id;

    private String codigoFilial;

    private String idImpressora;

    private String userIdLegadoAutorizante;

    private String senhaAutorizante;

    private String idGenericaMotivo;

    private String observacao;

    private CodigoBarrasNotaTransporte palete;

    /**
     * Insertion order is kept, so the last element is the latest volume added. setVolumes may
     * replace the list with null, which only getUltimoVolumePaletizado and countVolumesPaletizados
     * guard against.
     */
    private List<CodigoBarrasNotaTransporte> volumes = new ArrayList<CodigoBarrasNotaTransporte>();

    private String idApartamento;

    private boolean enderecar;


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getIdImpressora() {
        return idImpressora;
    }

    public void setIdImpressora(String idImpressora) {
        this.idImpressora = idImpressora;
    }

    public String getUserIdLegadoAutorizante() {
        return userIdLegadoAutorizante;
    }

    public void setUserIdLegadoAutorizante(String userIdLegadoAutorizante) {
        this.userIdLegadoAutorizante = userIdLegadoAutorizante;
    }

    public String getSenhaAutorizante() {
        return senhaAutorizante;
    }

    public void setSenhaAutorizante(String senhaAutorizante) {
        this.senhaAutorizante = senhaAutorizante;
    }

    public String getIdGenericaMotivo() {
        return idGenericaMotivo;
    }

    public void setIdGenericaMotivo(String idGenericaMotivo) {
        this.idGenericaMotivo = idGenericaMotivo;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public CodigoBarrasNotaTransporte getPalete() {
        return palete;
    }

    public void setPalete(CodigoBarrasNotaTransporte palete) {
        this.palete = palete;
    }

    public List<CodigoBarrasNotaTransporte> getVolumes() {
        return volumes;
    }

    /**
     * Sorts a new list, so the stored insertion order that getUltimoVolumePaletizado relies on is
     * left unchanged.
     */
    public List<CodigoBarrasNotaTransporte> getVolumesOrdenados()
    {
        List<CodigoBarrasNotaTransporte> volumes = new ArrayList<>();
        volumes.addAll(this.volumes);

        Collections.sort(volumes, new PaletizacaoVolumesComparator());

        return volumes;
    }

    public void setVolumes(List<CodigoBarrasNotaTransporte> volumes) {
        this.volumes = volumes;
    }

    /**
     * Returns null for a null or empty list, otherwise the last element added.
     */
    public CodigoBarrasNotaTransporte getUltimoVolumePaletizado() {
        if (volumes == null || volumes.isEmpty()) {
            return null;
        }
        return volumes.get(volumes.size() - 1);
    }

    public CodigoBarrasNotaTransporte getCodigoBarrasNotaTransporte(String codigoBarrasVolume) {
        // findFirst().get() throws NoSuchElementException when no volume matches, so check
        // containsCodigoBarras first. A volume with a null barcode throws NullPointerException.
        return getVolumes().stream().filter(volume -> volume.getCodigoBarras().equals(codigoBarrasVolume)).findFirst().get();
    }

    public boolean containsCodigoBarras(String codigo) {
        // Scans the whole list instead of stopping at the first match; true when at least one
        // barcode equals the given code.
        return getVolumes().stream().filter(codigoBarrasNotaTransporte -> codigoBarrasNotaTransporte.getCodigoBarras().equals(codigo)).count() > 0;
    }

    public String getIdApartamento() {
        return idApartamento;
    }

    public void setIdApartamento(String idApartamento) {
        this.idApartamento = idApartamento;
    }

    public boolean isEnderecar() {
        return enderecar;
    }

    public void setEnderecar(boolean enderecar) {
        this.enderecar = enderecar;
    }

    /**
     * Counts only entries whose isPaletizacao is true, so the result can be less than
     * volumes.size().
     */
    public int countVolumesPaletizados() {

        if(volumes == null)
            return 0;

        int total = 0;
        for(CodigoBarrasNotaTransporte cb: volumes) {
            if(cb.isPaletizacao())
                total++;
        }

        return total;
    }

    /**
     * Copies fields by reference, so the clone shares palete and the volume objects, but gets its
     * own filtered list. userIdLegadoAutorizante and enderecar are not copied and stay null and
     * false. Example: volumes with invoice numbers "100", "200" and "100", filtered by "100", give
     * two volumes. A null number on a volume throws NullPointerException.
     */
    public PaletizacaoVolumes clone(String numeroNF) {
        PaletizacaoVolumes paletizacao = new PaletizacaoVolumes();

        paletizacao.setIdImpressora(idImpressora);
        paletizacao.setId(id);
        paletizacao.setCodigoFilial(codigoFilial);
        paletizacao.setIdGenericaMotivo(idGenericaMotivo);
        paletizacao.setPalete(palete);
        paletizacao.setObservacao(observacao);
        paletizacao.setSenhaAutorizante(senhaAutorizante);
        paletizacao.setIdApartamento(idApartamento);
        paletizacao.setVolumes(
                volumes.stream()
                .filter(cb -> cb.getNumeroNotaFiscal().equals(numeroNF))
                .collect(Collectors.toList()));

        return paletizacao;
    }
}
