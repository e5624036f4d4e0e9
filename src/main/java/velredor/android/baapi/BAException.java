package velredor.android.baapi;

/**
 * Exception thrown by the API.
 */
public class BAException extends Exception {

   /**
    * Checked exception: callers must catch or declare it. It carries only a message.
    */
   public BAException(String message) {
      super(message);
   }
}
