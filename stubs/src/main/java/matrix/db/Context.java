/*
 * Stand-in for the host platform's session handle: a user, the one vault "vplm", English, and a
 * transaction state. getTransactionType() is 0 with no transaction, 1 in a read transaction
 * (start(false)) and 2 in an update transaction (start(true)); a new Context is in a read
 * transaction, as a handle given by the host is. commit() ends the transaction and writes the store.
 */
package matrix.db;

import java.util.Locale;

import matrix.util.MatrixException;

public class Context {
    private final String user;
    private final String password;
    private int transactionType = 1;

    /** The vault of the context. */
    public static final class Vault {
        public String getName() {
            return "vplm";
        }
    }

    /** The session of the context. */
    public final class Session {
        public String getLanguage() {
            return getLocale().getLanguage();
        }
    }

    public Context(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public Vault getVault() {
        return new Vault();
    }

    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    public Session getSession() throws MatrixException {
        return new Session();
    }

    public void start(boolean forUpdate) throws MatrixException {
        transactionType = forUpdate ? 2 : 1;
    }

    public void commit() throws MatrixException {
        ObjectStore.get().commit();
        transactionType = 0;
    }

    public int getTransactionType() throws MatrixException {
        return transactionType;
    }
}
