// Stand-in for Luban (top.zibin.luban): decides per path whether the image is compressed (false keeps it as it is).
package top.zibin.luban;

public interface CompressionPredicate
{
    boolean apply(String path);
}
