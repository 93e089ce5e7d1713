/*
 * Keeps the live effect objects in one shared Vector, adds new ones through three spawn overloads
 * that cap the list size, and draws them each frame by switching on GameObject.type. Each overload
 * picks one GameObject constructor: position and kind, position with velocity and kind, or a beam
 * between two points with a variant. Drawing changes state: the beam kind 16 shortens itself on
 * every draw and removes itself through BattleScreen.particleSystem once spent. GameObject.update
 * removes other kinds the same way, so the list shrinks as effects finish.
 */
package unnamed;

import android.graphics.Color;

import java.util.Vector;

public final class EntityManager {

    /**
     * Holds GameObject instances; draw casts every element to GameObject, so adding any other type
     * makes draw throw ClassCastException.
     */
    public Vector entities = new Vector();
    private boolean initialized = false;

    public final void spawn(final int posX, final int posY, final byte type) {
        // The cap counts every entity in the list, not just this kind: 300 for kinds 7, 13, 19 and
        // 21, and 30 for every other kind. With 40 entities alive, a kind 0 spawn is dropped while
        // a kind 19 spawn is kept.
        if (entities.size() < (type != 7
                && type != 13
                && type != 19
                && type != 21 ? 30 : 300)) {
            // Kind 4 is thinned out: it is added only when MiscUtils.nextRandom(2) returns 0, and
            // is otherwise dropped without notice.
            if (type == 4) {
                final int rand = MiscUtils.nextRandom(2);
                if (rand == 0) {
                    entities.addElement(new GameObject(posX, posY, type));
                }
            } else {
                entities.addElement(new GameObject(posX, posY, type));
            }
        }
    }

    /**
     * Moving objects: kind 10 is always added, and every other kind only while fewer than 100
     * entities exist. Both capped branches add the same way.
     */
    public final void spawn(final int posX, final int posY, final int velX, final int velY, final byte type) {
        if (type == 10) {
            entities.addElement(new GameObject(posX, posY, velX, velY, type));
        } else if (type == 6 || type == 8 || type == 9
                || type == 12) {
            if (entities.size() < 100) {
                entities.addElement(new GameObject(posX, posY, velX, velY, type));
            }
        } else if (entities.size() < 100) {
            entities.addElement(new GameObject(posX, posY, velX, velY, type));
        }
    }

    /**
     * Java picks this overload over the byte one when the last argument is an int. The constructor
     * it calls always makes a kind 16 beam, and no size cap applies.
     */
    public final void spawn(final int targetX, final int targetY, final int posX, final int posY, final int variant) {
        entities.addElement(new GameObject(targetX, targetY, posX, posY, variant));
    }

    /**
     * Draws in list order, so later entries paint over earlier ones.
     */
    public final void draw(final CanvasRenderer g) {
        for (int i = 0; i < entities.size(); ++i) {
            final GameObject obj = (GameObject) entities.elementAt(i);
            switch (obj.type) {
                case 0:
                case 1:
                case 7:
                case 13:
                case 15:
                case 19:
                case 21: {
                    obj.sprite.drawFrame(obj.frame, obj.posX, obj.posY, 0, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER, g);
                    break;
                }
                case 2: {
                    CanvasRenderer.drawScaledAnchored(GameObject.bitmapType2, obj.posX, obj.posY, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                    break;
                }
                case 4:
                case 5: {
                    for (int j = 0; j < obj.count; ++j) {
                        // Smoke puffs share one grey, with alpha picked between obj.alpha - 20 and
                        // obj.alpha on each frame. They flicker while GameObject.update raises
                        // alpha.
                        final int color = Color.argb(MiscUtils.randomRange(obj.alpha - 20, obj.alpha), 74, 75, 73);
                        g.setRgb(color, color, color);
                        g.fillOval(obj.xs[j], obj.ys[j], obj.sizes[j], obj.sizes[j], 0, 360);
                    }
                    break;
                }
                case 18: {
                    for (int j = 0; j < obj.count; ++j) {
                        final int color = Color.argb(MiscUtils.randomRange(190, 200), 74, 75, 73);
                        g.setRgb(color, color, color);
                        g.fillOval(obj.xs[j], obj.ys[j], obj.sizes[j], obj.sizes[j], 0, 360);
                    }
                    break;
                }
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14: {
                    obj.sprite.drawFrame(obj.frame, obj.posX, obj.posY, 0, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER, g);
                    break;
                }
                case 16: {
                    // The beam is drawn as obj.remaining parallel lines from target to position,
                    // centred on both endpoints. With remaining 25, half is 12 and half / 2 is 6,
                    // so lines k = 7 to 17 get the core colour and the rest get the colour for
                    // variant 0 or 1.
                    final int half = obj.remaining / 2;
                    if (obj.visible) {
                        for (int k = 0; k < obj.remaining; ++k) {
                            if (k < half + half / 2 && k > half - half / 2) {
                                g.setColor(268435455);
                            } else {
                                if (obj.variant == 1) {
                                    g.setColor(-16059054);
                                }
                                if (obj.variant == 0) {
                                    g.setColor(-47546);
                                }
                            }
                            g.drawLine(obj.targetX - half + k, obj.targetY, obj.posX - half + k, obj.posY);
                        }
                        // Each draw takes away one line, so a variant 0 beam lasts 25 frames and a
                        // variant 1 beam lasts 15. At zero it hides itself and leaves the list.
                        --obj.remaining;
                        if (obj.remaining == 0) {
                            obj.visible = false;
                            BattleScreen.particleSystem.remove(obj);
                        }
                        break;
                    }
                    break;
                }
                case 3: {
                    obj.sprite.drawFrame(obj.frame, obj.posX, obj.posY, 0, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER, g);
                    break;
                }
                case 17: {
                    obj.sprite.drawFrame(obj.frame, obj.posX, obj.posY, 0, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER, g);
                    break;
                }
                case 20: {
                    CanvasRenderer.drawScaledAnchored(GameObject.bitmapType20, obj.posX, obj.posY, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                    break;
                }
                case 22: {
                    // Kind 22 uses anchor 33 rather than the centred anchor that the other sprite
                    // kinds use.
                    obj.sprite.drawFrame(obj.frame, obj.posX, obj.posY, 0, 33, g);
                    break;
                }
            }
        }
    }

    public final void remove(final Object element) {
        entities.removeElement(element);
    }
}
