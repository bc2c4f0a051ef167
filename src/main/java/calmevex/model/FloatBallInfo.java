package calmevex.model;

/** One float ball: its place, icon, label and whether its coins can be collected now. */
public class FloatBallInfo {
    public int index;
    public int reward;
    public int x, y;
    public int iconRes;
    public int rotation;
    public boolean canReceive;
    public String text;
}
