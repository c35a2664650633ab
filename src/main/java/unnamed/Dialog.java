package unnamed;

/**
 * A modal message over the current screen.
 */
public final class Dialog {
    private Dialog() {
    }

    /**
     * Shows text in a box of rows lines in the width x height design area until a soft key that
     * has an image: left (left soft key or fire) gives true, right gives false.
     */
    public static boolean show(String text, int rows, byte left, byte right, byte style, GameCanvas canvas, boolean modal, int width, int height) {
        MessageBox box = new MessageBox(canvas, width, height, null);
        box.setText(text, rows);
        // The subtraction binds before the shift, so this is (height - box height) / 2, which
        // centres the box vertically.
        box.setPosition(MenuScreen.offsetX, MenuScreen.offsetY + (height - box.getHeight() >> 1));
        box.setSoftKeys(left, right);
        box.setActive(true);
        canvas.pushWidget(box);
        // This loop polls the keys and repaints by itself, so the calling thread stays here until
        // a choice is made.
        while (true) {
            int key = GameCanvas.pollKey();
            // A key given as -1 has no image, and then its presses are ignored.
            if (left != -1 && (key == 25 || key == 16)) {
                canvas.popWidget();
                return true;
            }
            if (right != -1 && key == 64) {
                canvas.popWidget();
                return false;
            }
            box.onKey(key);
            canvas.refresh();
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
