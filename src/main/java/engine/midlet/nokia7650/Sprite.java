package engine.midlet.nokia7650;

import javax.microedition.lcdui.Image;

/** An image of the game's, loaded by GameCanvas.loadImage. */
class Sprite {

    final Image image;

    Sprite(Image image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
