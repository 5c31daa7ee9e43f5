/*
 * Tests the two service bases under Robolectric, through two nested services that each count their
 * runs in a static counter and keep their running flag in a static field. A receiver registered
 * before each test counts the broadcasts the services send when they finish. esperarAvisos pumps
 * the main looper until the expected number of broadcasts has arrived. The tests then check the
 * run count, whether the service stopped itself, and that BaseService ignores a start while
 * another package's activity is on top. The counters are reset before each test, but the running
 * flags are not.
 */
package br.com.alneno.android.core.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The two service bases: one run of executar on a worker thread per start, then the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ServicosBaseTest {

    /**
     * Action of the finishing broadcast: both constructors hand it to their base, and the receiver
     * in ouvir filters on it.
     */
    private static final String AVISO = "teste.CONTAGEM_CONCLUIDA";

    /**
     * Broadcasts received in the current test; the receiver increments it and esperarAvisos reads
     * it between looper idles.
     */
    private final AtomicInteger avisos = new AtomicInteger();

    /** A program's job on AlwaysRunningBaseService: counts its runs. */
    public static class ContagemService extends AlwaysRunningBaseService {
        /**
         * Static, so the count carries over from the destroyed instance to the new one built later
         * in the first test; ouvir sets it back to zero.
         */
        static final AtomicInteger execucoes = new AtomicInteger();
        /**
         * The base reads and sets the running state through the two overrides below; being static,
         * it is shared by every instance of this class and is never reset by ouvir.
         */
        static boolean rodando;

        public ContagemService() {
            super(AVISO);
        }

        @Override
        public void executar() {
            execucoes.incrementAndGet();
        }

        @Override
        protected boolean isEstaRodando() {
            return rodando;
        }

        @Override
        protected void setEstaRodando(boolean rodando) {
            ContagemService.rodando = rodando;
        }
    }

    /** The same job on BaseService, which works only while the program is on top. */
    public static class ContagemAppService extends BaseService {
        /**
         * Same role as ContagemService.execucoes, kept apart so the two tests' counts don't mix.
         */
        static final AtomicInteger execucoes = new AtomicInteger();
        /**
         * Read directly by the second test to see whether a start was taken up at all.
         */
        static boolean rodando;

        public ContagemAppService() {
            super(AVISO);
        }

        @Override
        public void executar() {
            execucoes.incrementAndGet();
        }

        @Override
        protected boolean isEstaRodando() {
            return rodando;
        }

        @Override
        protected void setEstaRodando(boolean rodando) {
            ContagemAppService.rodando = rodando;
        }
    }

    @Before
    public void ouvir() {
        // Both counters are static, so zeroing them here keeps one test's runs out of the next
        // test's totals.
        ContagemService.execucoes.set(0);
        ContagemAppService.execucoes.set(0);
        // A new receiver is registered on the application context for every test, and every AVISO
        // broadcast adds one to avisos.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos.incrementAndGet();
            }
        }, new IntentFilter(AVISO));
    }

    private void esperarAvisos(int quantos) throws InterruptedException {
        // Polls for up to 5000 ms: each idleMainLooper delivers broadcasts already queued to the
        // main thread, and the 10 ms sleep leaves the worker thread time to run. If the limit
        // passes, the assertion below reports the count that was reached.
        for (long limite = System.currentTimeMillis() + 5000; avisos.get() < quantos && System.currentTimeMillis() < limite; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exact equality, so an extra broadcast fails the test just as a missing one does.
        assertEquals(quantos, avisos.get());
    }

    @Test
    public void servicoSempreAtivoNaoSobrepoeExecucoesEVoltaAposParar() throws Exception {
        // Start id 1; once its broadcast arrives the service must already have called stopSelf on
        // itself.
        ServiceController<ContagemService> servico = Robolectric.buildService(ContagemService.class).create().startCommand(0, 1);
        esperarAvisos(1);
        assertTrue(shadowOf(servico.get()).isStoppedBySelf());

        // not destroyed yet: a second start does nothing
        servico.startCommand(0, 2);
        // Still 1: the second start reached the same instance before destroy and did not run
        // executar again.
        assertEquals(1, ContagemService.execucoes.get());

        // After destroy, a fresh instance's start runs the job once more, giving a second
        // broadcast and a count of 2.
        servico.destroy();
        Robolectric.buildService(ContagemService.class).create().startCommand(0, 3);
        esperarAvisos(2);
        assertEquals(2, ContagemService.execucoes.get());
    }

    @Test
    public void servicoBaseSoRodaComOProgramaNaFrente() throws Exception {
        // The only running task reported has another package's activity on top, so the program
        // counts as being in the background.
        ActivityManager gerenciador = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo tarefa = new ActivityManager.RunningTaskInfo();
        tarefa.topActivity = new ComponentName("com.outro.aplicativo", "com.outro.aplicativo.Tela");
        shadowOf(gerenciador).setTasks(List.of(tarefa));

        ServiceController<ContagemAppService> servico = Robolectric.buildService(ContagemAppService.class).create().startCommand(0, 1);
        // The first start was dropped without ever setting the running flag.
        assertFalse(ContagemAppService.rodando);

        // The test changes the same RunningTaskInfo object it passed to setTasks, putting an
        // activity of this application on top, and expects the next start to run.
        tarefa.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "exemplo.Tela");
        servico.startCommand(0, 2);
        esperarAvisos(1);
        assertEquals(1, ContagemAppService.execucoes.get());
        servico.destroy();
    }
}
