package com.zenvolio.app.bean;

/**
 * A recommended item: a marquee entry (type 4; data {"aid", "p": bubble}) or a drawer filter (types 1-3;
 * data {"type"|"rid"|"tags", optional "lat", "lng", "ratio"}).
 */
public class MapRecomd {
    private int type;
    private String name;
    private String img;
    private String data;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getData() {
        return data;
    }

    /** Same type, name, picture and data: the same item. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapRecomd)) {
            return false;
        }
        MapRecomd other = (MapRecomd) o;
        return type == other.type && same(name, other.name) && same(img, other.img) && same(data, other.data);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{type, name, img, data});
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "MapRecomd{type=" + type + ", name=" + name + ", img=" + img + ", data=" + data + "}";
    }
}
