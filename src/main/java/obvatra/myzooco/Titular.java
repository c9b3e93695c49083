package obvatra.myzooco;

/**
 * Holds six values that are set only in the constructor. There are no setters. The fields are
 * boxed types, so any of them may be null.
 */
public class Titular {

    private String titulo;
    private Double subtitulo;
    private Double param1;
    private Integer param2;
    private String param3;
    private Double param4;

    // Constructor
    public Titular(String titulo, Double subtitulo, Double param1, Integer param2, String param3, Double param4) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
    }

    // Getters
    public String getTitulo() {
        return titulo;
    }

    public Double getSubtitulo() {
        return subtitulo;
    }

    public Double getParam1() { return param1;}
    public Integer getParam2() { return param2;}
    public String getParam3() { return param3;}
    public Double getParam4() { return param4;}


}
