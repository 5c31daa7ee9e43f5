/*
 * A bus boarding session on one transport line, persisted through Sugar ORM annotations, plus two
 * in-memory lists marked @Ignore. The log list must be filled by setLogs before the seat,
 * recent-reads or per-badge methods are called. The service fills the employee list. Logs are kept
 * newest first: the service loads them in descending date order and addLogEmbarqueOnibus prepends.
 * Free seats, the latest reads and repeat-badge counts are all derived from that one list.
 */
package br.com.pridelio.administrativo.model;

import br.com.pridelio.rh.model.SeniorFuncionarioTransporte;
import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.List;

@Table(name = "EmbarqueOnibus")
public class EmbarqueOnibus extends BaseModel<Long> {
    /**
     * Maximum number of entries getUltimosLogs returns.
     */
    private static final int QUANTIDADE_REGISTROS_ULTIMAS_LEITURAS = 10;
    /**
     * The only situacao value that isSituacaoAguardandoFinalizacao accepts.
     */
    private static final String SITUACAO_AGUARDANDO_FINALIZACAO = "AGUARDANDO_FINALIZACAO_EMBARQUE";

    @Column(name = "id")
    @Unique
    private Long id;
    @Column(name = "idLinhaTransporte")
    private Long idLinhaTransporte;
    @Column(name = "quantidadeAssentosVeiculo")
    private Long quantidadeAssentosVeiculo;
    /**
     * Not a column, so it stays null after a database load until setLogs is called.
     */
    @Ignore
    private List<LogEmbarqueOnibus> logs;
    @Column(name = "situacao")
    private String situacao;

    @Ignore
    private List<SeniorFuncionarioTransporte> funcionarios;

    public EmbarqueOnibus() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdLinhaTransporte() {
        return idLinhaTransporte;
    }

    public void setIdLinhaTransporte(Long idLinhaTransporte) {
        this.idLinhaTransporte = idLinhaTransporte;
    }

    public Long getQuantidadeAssentosVeiculo() {
        return quantidadeAssentosVeiculo;
    }

    public void setQuantidadeAssentosVeiculo(Long quantidadeAssentosVeiculo) {
        this.quantidadeAssentosVeiculo = quantidadeAssentosVeiculo;
    }

    public List<LogEmbarqueOnibus> getLogs() {
        return logs;
    }

    public void setLogs(List<LogEmbarqueOnibus> logs) {
        this.logs = logs;
    }

    public void addLogEmbarqueOnibus(LogEmbarqueOnibus logEmbarqueOnibus) {
        // Inserting at index 0 keeps the newest read first, so getUltimosLogs returns the most
        // recent ones.
        getLogs().add(0, logEmbarqueOnibus);
    }

    public Long getQuantidadeAssentosDisponiveis() {
        // Only logs marked SIM take a seat. Example: 40 seats with 3 SIM logs and 2 rejected logs
        // leaves 37.
        long quantidadeOcupada = getLogs().stream().filter(log -> log.isEmbarqueEfetivadoSim()).count();
        // quantidadeAssentosVeiculo is unboxed here, so it must be set.
        return quantidadeAssentosVeiculo - quantidadeOcupada;
    }

    public List<LogEmbarqueOnibus> getUltimosLogs() {
        if (logs.size() <= QUANTIDADE_REGISTROS_ULTIMAS_LEITURAS) {
            return logs;
        }
        // With 15 logs this returns the 10 newest as a subList view that is backed by logs, not a
        // copy.
        return logs.subList(0, QUANTIDADE_REGISTROS_ULTIMAS_LEITURAS);
    }

    /**
     * Counts confirmed boardings for this badge, so a badge with only rejected reads can still be
     * read again. The code must be numeric: it is parsed with Long.valueOf for every log that has
     * an employee.
     */
    public Long getQuantidadeLogsSucessoByFuncionario(String codigoCracha) {
        return getLogs().stream().filter(log -> log.getFuncionarioTransporte() != null && log.getFuncionarioTransporte().getCodigoCracha().equals(Long.valueOf(codigoCracha)) && log.isEmbarqueEfetivadoSim()).count();
    }

    public void setFuncionarios(List<SeniorFuncionarioTransporte> funcionarios) {
        this.funcionarios = funcionarios;
    }

    public List<SeniorFuncionarioTransporte> getFuncionarios() {
        return funcionarios;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public boolean isSituacaoAguardandoFinalizacao(){
        // The constant is the receiver, so a null situacao yields false.
        return SITUACAO_AGUARDANDO_FINALIZACAO.equals(situacao);
    }
}
