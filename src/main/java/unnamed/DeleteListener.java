/*
 * Action that deletes the character before a text field's cursor when run.
 */
package unnamed;

final class DeleteListener implements Action {
    private TextField field;
    
    DeleteListener(TextField textField) {
        field = textField;
    }
    
    @Override
    public void run() {
        field.deleteChar();
    }
}
