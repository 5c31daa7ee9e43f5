/*
 * Runs the scanning steps of a stock count: it loads an inventory with its barcode rows and check
 * records, then handles scans of an address, of a product at that address, and of single items of
 * that product. Each scan runs inside a Sugar database transaction: it matches the code against
 * the inventory's barcode rows, updates the inventory's in-memory state (last address, last
 * product, checked lists), marks the matching rows through the barcode service, and writes a check
 * record in a finally block whether or not the code matched. Calls must follow the order address,
 * then product, then items, because product and item reads dereference the last address and last
 * product. Item codes are checked as 15-digit codes with two embedded check digits.
 */
package br.com.pridelio.suprimentos.service;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.suprimentos.model.CodigoBarrasInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.ConferenciaInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.InventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.enumeration.RetornoLeituraCodigoBarras;
import br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.service.BaseService;
import br.com.alneno.android.core.service.TransacaoBD;
import br.com.alneno.android.core.util.DateUtils;
import br.com.alneno.android.core.util.StringUtils;

import com.orm.SugarTransactionHelper;
import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.Date;
import java.util.List;

/**
 * Lazily created singleton; the two collaborating services are fetched once, when the single
 * instance is constructed.
 */
public class InventarioEstoqueAplicativoService extends BaseService<InventarioEstoqueAplicativo>{

    /**
     * Holds the single instance returned by getInstance; it is null until the first call.
     */
    private static InventarioEstoqueAplicativoService inventarioService;
    /**
     * Marks address, product and item progress on the barcode rows and counts distinct addresses
     * and products for an inventory.
     */
    private CodigoBarrasInventarioEstoqueAplicativoService codigoBarrasService = CodigoBarrasInventarioEstoqueAplicativoService.getInstance();
    private ConferenciaInventarioEstoqueAplicativoService conferenciaService = ConferenciaInventarioEstoqueAplicativoService.getInstance();

    private InventarioEstoqueAplicativoService() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static InventarioEstoqueAplicativoService getInstance(){
        if(inventarioService == null){
            inventarioService = new InventarioEstoqueAplicativoService();
        }
        return inventarioService;
    }

    /**
     * Reloads the inventory with its rows, stores its distinct address and product totals as ints,
     * and rebuilds the checked lists from flags already saved on the rows. A count that was
     * interrupted therefore resumes with its earlier progress shown.
     */
    public InventarioEstoqueAplicativo iniciarConferencia(Long id){
        InventarioEstoqueAplicativo inventario = loadById(id);
        inventario.setTotalEnderecos( (int) this.codigoBarrasService.countDistinctEnderecoByIdInventario(inventario.getId()) );
        inventario.setTotalProdutos( (int) this.codigoBarrasService.countDistinctProdutoByIdInventario(inventario.getId()) );
        atualizarListaEnderecosProdutosLidos(inventario);
        return inventario;
    }

    /**
     * Each row contributes its address code when its address flag is set, and its product code and
     * name when its product flag is set. Rows sharing an address are all passed to
     * addEnderecoConferido, so how duplicates are handled is left to the inventory.
     */
    private void atualizarListaEnderecosProdutosLidos(InventarioEstoqueAplicativo inventario) {
        for(CodigoBarrasInventarioEstoqueAplicativo c : inventario.getCodigosBarrasInventario()){
            if(c.isEnderecoConferido()){
                inventario.addEnderecoConferido(c.getCodigoEndereco());
            }
            if(c.isProdutoConferido()){
                inventario.addProdutoConferido(c.getCodigoProduto(), c.getNomeProduto());
            }
        }
    }

    /**
     * Shared by the address and item reads, whose transactions leave a Boolean, null or a
     * RegraNegocioException as their return value.
     */
    private boolean processarLeitura(TransacaoBD transacao) throws RegraNegocioException{
        SugarTransactionHelper.doInTransaction(transacao);
        // A business error stored by the transaction, such as a duplicate item code, reaches the
        // caller as a thrown exception instead of a false result.
        if(transacao.getRetorno() instanceof RegraNegocioException) {
            throw ((RegraNegocioException)transacao.getRetorno());
        }
        // The result is true only when the transaction succeeded and stored true. An address that
        // matched no row leaves the return value null, so this gives false.
        return transacao.isSucesso() && (transacao.getRetorno() != null && (boolean)transacao.getRetorno());
    }

    /**
     * Returns true when the code matched at least one row's address number. That address becomes
     * the current one and any current product is cleared.
     */
    public boolean lerEndereco(InventarioEstoqueAplicativo inventario, String codigoLido, TipoEntradaDados origem) throws RegraNegocioException{
        return processarLeitura( new TransacaoLerEndereco(inventario, codigoLido, origem) );
    }

    /**
     * Returns the outcome enum directly rather than going through processarLeitura, because the
     * transaction's return value here is a RetornoLeituraCodigoBarras and not a Boolean. A failed
     * transaction becomes ERRO.
     */
    public RetornoLeituraCodigoBarras lerProduto(InventarioEstoqueAplicativo inventario, String codigoLido, TipoEntradaDados origem) {
        TransacaoLerProduto transacao = new TransacaoLerProduto(inventario, codigoLido, origem);
        SugarTransactionHelper.doInTransaction(transacao);
        if(!transacao.isSucesso()){
            return RetornoLeituraCodigoBarras.ERRO;
        }
        return (RetornoLeituraCodigoBarras) transacao.getRetorno();
    }

    /**
     * Returns false when the code fails the check-digit test and throws when the code was already
     * read for the current address and product. When produtoSemCodigoBarras is true, both checks
     * are skipped and the read is accepted.
     */
    public boolean lerItem(InventarioEstoqueAplicativo inventario, String codigoLido, Integer quantidadeProdutoAgrupado, String dataValidade, boolean produtoSemCodigoBarras, Long quantidade, TipoEntradaDados origem) throws RegraNegocioException{
        return processarLeitura( new TransacaoLerItem(inventario, codigoLido, quantidadeProdutoAgrupado, dataValidade, produtoSemCodigoBarras, quantidade, origem) );
    }

    /**
     * Builds one check record for any read, matched or not. The product and grouping fields come
     * from the inventory's current product and the address id from its current address, and each
     * is null when there is none.
     */
    private void salvarRegistroConferencia(TipoConferenciaInventarioEstoqueAplicativo tipoLeitura, InventarioEstoqueAplicativo inventario, String codigoLido, boolean conferidoSucesso, Integer quantidadeProdutoAgrupado, String dataValidade, Long quantidade, TipoEntradaDados origem) {
        ConferenciaInventarioEstoqueAplicativo conferencia = new ConferenciaInventarioEstoqueAplicativo();
        conferencia.setContagem( inventario.getContagem() );
        conferencia.setTipoLeitura(tipoLeitura);
        conferencia.setCodigoBarras(codigoLido);
        // The grouping value and product code are both taken from the same last-product row, so an
        // address read, which clears that row, saves both as null.
        conferencia.setAgrupador( inventario.getUltimoProdutoConferido() != null ? inventario.getUltimoProdutoConferido().getAgrupador() : null);
        conferencia.setConferidoSucesso( conferidoSucesso ? SimNao.SIM:SimNao.NAO);
        conferencia.setIdInventarioEstoqueAplicativo(inventario.getId());
        conferencia.setCodigoProduto( inventario.getUltimoProdutoConferido() != null ? inventario.getUltimoProdutoConferido().getCodigoProduto() : null );
        conferencia.setIdEnderecador( inventario.getUltimoEnderecoConferido() != null ? inventario.getUltimoEnderecoConferido().getIdEndereco() : null);

        conferencia.setDataConferencia( DateUtils.formatarDataYYYYMMDDTHHMMSS( new Date() ) );
        // When no grouping quantity is given, as in address and product reads, a count of 1 is
        // stored.
        conferencia.setQuantidadeEtiquetaAgrupador( quantidadeProdutoAgrupado == null ? 1L : quantidadeProdutoAgrupado.longValue());
        // The validity date typed as dd/MM/yyyy is kept when one was given.
        if(!StringUtils.isNullOrEmptyWithTrim(dataValidade)){
            conferencia.setDataValidadeFormatada( dataValidade );
        }
        // The quantity likewise defaults to 1, so a plain item scan counts as one unit.
        conferencia.setQuantidade( quantidade != null ? quantidade.longValue() : 1L);
        conferencia.setOrigem( origem );
        conferencia.save();
    }

    /**
     * Delegates entirely to the conference service to fetch the records for one inventory, address
     * and product.
     */
    public List<ConferenciaInventarioEstoqueAplicativo> obterConferenciasDoInventarioProduto(Long idInventario, Long idEndereco, String codigoProduto) {
        return this.conferenciaService.findByIdInventarioAndCodigoProduto(idInventario, idEndereco, codigoProduto);
    }

    /**
     * Address scan; the code is compared with each row's address number, not its address code.
     */
    private class TransacaoLerEndereco extends TransacaoBD {

        private InventarioEstoqueAplicativo inventario;
        private String codigoLido;
        private TipoEntradaDados origem;
        public TransacaoLerEndereco(InventarioEstoqueAplicativo inventario, String codigoLido, TipoEntradaDados origem) {
            this.inventario = inventario;
            this.codigoLido = codigoLido;
            this.origem = origem;
        }

        @Override
        public void executar() throws Exception {
            // Stays false unless some row matches, and is passed to the record saved in the
            // finally block as its success flag.
            boolean isProdutoEncontrado = false;
            try {
                for (CodigoBarrasInventarioEstoqueAplicativo c : inventario.getCodigosBarrasInventario()) {
                    if (c.getNumeroEndereco().equals(this.codigoLido)) {
                        inventario.addEnderecoConferido(c.getCodigoEndereco());
                        inventario.setUltimoEnderecoConferido(c);
                        // The current product is cleared so a product must be scanned again at the
                        // new address before items can be read. The loop does not stop at the
                        // first match, so with several matching rows the last one becomes the
                        // current address, and every match is marked through the barcode service.
                        inventario.setUltimoProdutoConferido(null);
                        codigoBarrasService.indicarConferenciaEnderecoRealizada(inventario.getId(), c.getIdEndereco());
                        isProdutoEncontrado = true;
                        setRetorno(true);
                    }
                }
            } finally {
                // Runs even if marking a row throws, so every scanned address leaves a check
                // record.
                salvarRegistroConferencia(TipoConferenciaInventarioEstoqueAplicativo.ENDERECO, inventario, codigoLido, isProdutoEncontrado, null, null, null, origem);
            }
        }
    }

    /**
     * Product scan; it may only run after an address scan.
     */
    private class TransacaoLerProduto extends TransacaoBD {

        private InventarioEstoqueAplicativo inventario;
        private String codigoLido;
        private TipoEntradaDados origem;

        public TransacaoLerProduto(InventarioEstoqueAplicativo inventario, String codigoLido, TipoEntradaDados origem) {
            this.inventario = inventario;
            this.codigoLido = codigoLido;
            this.origem = origem;
        }

        @Override
        public void executar() {
            // ERRO stays as the result when no row of the current address has this product code.
            setRetorno(RetornoLeituraCodigoBarras.ERRO);
            boolean isProdutoEncontrado = false;
            try {
                for (CodigoBarrasInventarioEstoqueAplicativo c : inventario.getCodigosBarrasInventario()) {
                    // This needs a current address, because getUltimoEnderecoConferido() is
                    // dereferenced here. Only the current address's records count; if several
                    // share the code, the last one decides the result.
                    if (c.getCodigoProduto().equals(this.codigoLido) && c.getIdEndereco().equals(inventario.getUltimoEnderecoConferido().getIdEndereco())) {
                        inventario.addProdutoConferido(c.getCodigoProduto(), c.getNomeProduto());
                        inventario.setUltimoProdutoConferido(c);
                        codigoBarrasService.indicarConferenciaProdutoRealizada(inventario.getId(), inventario.getUltimoEnderecoConferido().getIdEndereco(), c.getCodigoProduto());
                        // The pending list reads these rows: they follow what was just marked.
                        if (c.getIdEndereco().equals(inventario.getUltimoEnderecoConferido().getIdEndereco())) {
                            c.setProdutoConferido(SimNao.SIM.getValor());
                        }
                        isProdutoEncontrado = true;

                        // The matched row's two flags choose what the screen must ask next. For
                        // example, a grouping row that does not use validity asks for the grouping
                        // quantity, and a row with neither flag set finishes with SUCESSO.
                        if (c.isAgrupador() && !c.isUsaValidade()) {
                            setRetorno(RetornoLeituraCodigoBarras.INFORMAR_QUANTIDADE_AGRUPADOR);
                        } else if (!c.isAgrupador() && c.isUsaValidade()) {
                            setRetorno(RetornoLeituraCodigoBarras.INFORMAR_VALIDADE);
                        } else if (c.isAgrupador() && c.isUsaValidade()) {
                            setRetorno(RetornoLeituraCodigoBarras.INFORMAR_QUANTIDADE_AGRUPADOR_VALIDADE);
                        } else {
                            setRetorno(RetornoLeituraCodigoBarras.SUCESSO);
                        }
                        isProdutoEncontrado = true;
                    }
                }
            } finally {
                // On a match, the record takes its product and grouping value from the row just
                // matched. On no match, it uses whatever product was current before, which is null
                // right after an address scan.
                salvarRegistroConferencia(TipoConferenciaInventarioEstoqueAplicativo.PRODUTO, inventario, codigoLido, isProdutoEncontrado, null, null, null, origem);
            }
        }
    }

    /**
     * Item scan; it needs both a current address and a current product.
     */
    private class TransacaoLerItem extends TransacaoBD {

        private InventarioEstoqueAplicativo inventario;
        private String codigoLido;
        private Integer quantidadeProdutoAgrupado;
        private String dataValidade;
        private boolean produtoSemCodigoBarras;
        private Long quantidade;
        private TipoEntradaDados origem;

        public TransacaoLerItem(InventarioEstoqueAplicativo inventario, String codigoLido, Integer quantidadeProdutoAgrupado, String dataValidade, boolean produtoSemCodigoBarras, Long quantidade, TipoEntradaDados origem) {
            this.inventario = inventario;
            this.codigoLido = codigoLido;
            this.quantidadeProdutoAgrupado = quantidadeProdutoAgrupado;
            this.dataValidade = dataValidade;
            this.produtoSemCodigoBarras = produtoSemCodigoBarras;
            this.quantidade = quantidade;
            this.origem = origem;
        }

        @Override
        public void executar() {
            boolean conferidoSucesso = false;
            try {
                // Takes the conference service's count of earlier records for this inventory,
                // address, current product and code. The count is taken before this read's record
                // is saved, so the read never matches itself. Products without a barcode use 0 and
                // skip the lookup.
                long contagem = this.produtoSemCodigoBarras ? 0 : conferenciaService.countDistinctCodigoBarrasConferidoSucessoByInventarioAndEnderecoAndCodigoProdutoAndCodigoBarras(inventario.getId(), inventario.getUltimoEnderecoConferido().getIdEndereco(), inventario.getUltimoProdutoConferido().getCodigoProduto(), this.codigoLido);
                // Marking the transaction as failed and storing the exception makes
                // processarLeitura throw it. The duplicate read is still recorded, with its
                // success flag off.
                if (contagem > 0) {
                    setSucesso(false);
                    setRetorno(new RegraNegocioException("Código já foi lido"));
                } else if (!this.produtoSemCodigoBarras && !isCodigoBarrasValido(this.codigoLido)) {
                    setRetorno(false);
                } else {
                    conferidoSucesso = true;
                    setRetorno(true);
                }
            }finally{
                // Unlike the product and address scans, this record also carries the typed
                // grouping quantity, validity date and quantity.
                salvarRegistroConferencia(TipoConferenciaInventarioEstoqueAplicativo.ITEM, inventario, this.codigoLido, conferidoSucesso, quantidadeProdutoAgrupado, dataValidade, quantidade, origem);
            }

            // The label count on the rows is only updated after the record is saved and only for
            // an accepted read, so rejected and duplicate codes never raise it.
            if(conferidoSucesso){
                codigoBarrasService.atualizarQuantidadeEtiquetasConferidas(inventario.getId(), inventario.getUltimoEnderecoConferido().getIdEndereco(), inventario.getUltimoProdutoConferido().getCodigoProduto(), this.codigoLido);
            }
        }
    }

    /**
     * Returns null when no inventory has this id. Otherwise the inventory gets its barcode rows
     * and its check records attached, and the scanning transactions iterate over those rows.
     */
    public InventarioEstoqueAplicativo loadById(Long id) {
        List<InventarioEstoqueAplicativo> list = Select.from(InventarioEstoqueAplicativo.class).where("id = ?", new String[]{id.toString()}).list();
        if (list.isEmpty()) {
            return null;
        }

        InventarioEstoqueAplicativo inventario = list.get(0);
        // These rows are the list that the address, product and pending-list logic walks, so they
        // must be loaded before any read.
        inventario.setCodigosBarrasInventario( this.codigoBarrasService.findByIdInventario(inventario.getId()) );
        inventario.setConferenciasInventario( this.conferenciaService.findByIdInventario(inventario.getId()) );
        return inventario;
    }

    /**
     * Computes a modulo-11 check digit over exactly 10 digit characters, stored in slots 1 to 10;
     * slot 0 is unused. Other lengths leave the slots null and the loop then fails when unboxing
     * them.
     */
    private Integer calcularDigitoVerificadorCodigoBarras(String codigo){
        Integer[] vetor = new Integer[11];
        Integer soma = 0;
        final int tamanhoVetor = 10;
        final int pesoFinal = 9;

        // Only the trimmed length is checked, but substring reads the untrimmed string, so
        // surrounding spaces would shift the digits.
        if(codigo.trim().length() == tamanhoVetor){
            vetor[1] = Integer.parseInt(codigo.substring(0, 1));
            vetor[2] = Integer.parseInt(codigo.substring(1, 2));
            vetor[3] = Integer.parseInt(codigo.substring(2, 3));
            vetor[4] = Integer.parseInt(codigo.substring(3, 4));
            vetor[5] = Integer.parseInt(codigo.substring(4, 5));
            vetor[6] = Integer.parseInt(codigo.substring(5, 6));
            vetor[7] = Integer.parseInt(codigo.substring(6, 7));
            vetor[8] = Integer.parseInt(codigo.substring(7, 8));
            vetor[9] = Integer.parseInt(codigo.substring(8, 9));
            vetor[10] = Integer.parseInt(codigo.substring(9, 10));
        }

        // Digits are weighted from the last to the first: 2..9, then 2 and 3
        for (int i = 1, peso = 0; i <= tamanhoVetor; i++) {
            peso = i + 1;
            if( i >= pesoFinal ){
                peso = (i + 3) - tamanhoVetor;
            }
            soma += (vetor[tamanhoVetor - i + 1] * peso);
        }
        // For example, for "0000000001" only the last digit counts, with weight 2, so the sum is 2
        // and the digit is 11 - 2 = 9. Remainders 0 and 1 give 11 and 10, which both map to 0.
        Integer digito = 11 - (soma % 11);
        return (digito > 9 ? 0 : digito);
    }

    /**
     * Returns true only for a 15-character code whose two embedded check digits match. Null input,
     * a wrong length or any non-digit character makes it return false.
     */
    public boolean isCodigoBarrasValido(String codigo) {
        boolean isValido = false;
        try {
            int tamanhoVetor = 16;
            int tamanhoEan = 15;
            String[] vetor = new String[tamanhoVetor];
            String[] ean = new String[2];

            // With 15 digits, each position i+1 is stored in its own slot from 1 to 15 of a
            // 16-slot array, with slot 0 unused. Positions 1 to 15 go to slots 10, 15, 8, 14, 1,
            // 13, 7, 12, 11, 5, 4, 6, 3, 9 and 2, which covers every slot once.
            if(codigo.trim().length() == tamanhoEan){
                int peso;
                for(int i = 0; i < tamanhoEan; i++) {
                    switch(i + 1) {
                        case 2:
                            peso = 15;
                            break;
                        case 3:
                            peso = 8;
                            break;
                        case 4:
                            peso = 14;
                            break;
                        case 5:
                            peso = 1;
                            break;
                        case 6:
                            peso = 13;
                            break;
                        case 7:
                            peso = 7;
                            break;
                        case 8:
                            peso = 12;
                            break;
                        case 9:
                            peso = 11;
                            break;
                        case 10:
                            peso = 5;
                            break;
                        case 11:
                            peso = 4;
                            break;
                        case 12:
                            peso = 6;
                            break;
                        case 13:
                            peso = 3;
                            break;
                        case 14:
                            peso = 9;
                            break;
                        case 15:
                            peso = 2;
                            break;
                        default:
                            peso = 10;
                    }
                    // Position 4 lands in slot 14 and position 2 in slot 15. Those are the two
                    // digits compared at the end.
                    vetor[peso] = codigo.substring(i, i + 1);
                }
                // The first check digit is computed over slots 8 to 13 followed by slots 1 to 4,
                // which is ten single characters.
                ean[0] = calcularDigitoVerificadorCodigoBarras(vetor[8] + vetor[9] + vetor[10] + vetor[11] + vetor[12] + vetor[13] + vetor[1] + vetor[2] + vetor[3] + vetor[4]).toString();
                // The second check digit is computed over slots 5 to 14, so it includes slot 14,
                // the first check digit.
                ean[1] = calcularDigitoVerificadorCodigoBarras(vetor[5] + vetor[6] + vetor[7] + vetor[8] + vetor[9] + vetor[10] + vetor[11] + vetor[12] + vetor[13] + vetor[14]).toString();
                // The code is valid only if the digits at positions 4 and 2 equal the first and
                // second computed check digits.
                isValido = (vetor[14].equals(ean[0]) && vetor[15].equals(ean[1]));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return isValido;
    }

}
