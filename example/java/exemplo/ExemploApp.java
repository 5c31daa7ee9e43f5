package exemplo;

import br.com.alneno.android.core.ClientApp;

/**
 * The example program's Application (README, Start): Android builds it through this no-argument
 * constructor, and ClientApp does the rest (Sugar, preferences "exemplo", GPS, crash handler).
 */
public class ExemploApp extends ClientApp {

    public ExemploApp() {
        super("exemplo");
    }
}
