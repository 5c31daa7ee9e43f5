/*
 * Gson-mapped holder that pairs an id with a list of LogConhecimentoPadTO entries. Because it
 * implements Serializable, both the list and its elements must be Serializable for Java
 * serialization of this object to succeed.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PontoAvancadoDistribuicaoTO extends BaseTransferObject implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("logs")
    private List<LogConhecimentoPadTO> logs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LogConhecimentoPadTO> getLogs() {
        return logs;
    }

    public void setLogs(List<LogConhecimentoPadTO> logs) {
        this.logs = logs;
    }
}
