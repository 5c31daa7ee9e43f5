/*
 * Single shared access point to stored SeniorFuncionarioTransporte rows. getInstance creates the
 * instance on first call. obterTodosFuncionarios loads every row once and keeps that list, while
 * loadById queries the store on each call.
 */
package br.com.pridelio.rh.service;

import br.com.pridelio.rh.model.SeniorFuncionarioTransporte;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class SeniorFuncionarioTransporteService extends BaseService<SeniorFuncionarioTransporte> {

    /**
     * Filled on the first obterTodosFuncionarios call and never reset here. Rows saved later do
     * not show up in it, and callers share the same list object.
     */
    private List<SeniorFuncionarioTransporte> funcionarios;
    private static SeniorFuncionarioTransporteService service;

    private SeniorFuncionarioTransporteService() {
    }

    public static SeniorFuncionarioTransporteService getInstance() {
        if (service == null) {
            service = new SeniorFuncionarioTransporteService();
        }
        return service;
    }

    public List<SeniorFuncionarioTransporte> obterTodosFuncionarios() {
        if (this.funcionarios == null) {
            this.funcionarios = Select.from(SeniorFuncionarioTransporte.class).list();
        }
        return funcionarios;
    }

    public SeniorFuncionarioTransporte loadById(String idFuncionario) {
        // The id is bound to the "?" placeholder. The first match is returned, and null is
        // returned when no row matches.
        List<SeniorFuncionarioTransporte> funcionarios = Select.from(SeniorFuncionarioTransporte.class).where("id = ?", new String[]{idFuncionario}).list();
        if (funcionarios != null && !funcionarios.isEmpty()) {
            return funcionarios.get(0);
        }
        return null;
    }
}
