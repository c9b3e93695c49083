/*
 * Holds one catalog entry: its title, code, complement id, Agotado value, Base64 text and param4.
 * Values are set once in the constructor and only read through the getters; the boxed types allow
 * any of them to be null.
 */
package obvatra.myzooco;

public class Titular {

    private String titulo;
    private Double codigo;
    private Double idComplemento;
    private Integer agotado;
    private String base64;
    private Double param4;

    // Constructor
    public Titular(String titulo, Double codigo, Double idComplemento, Integer agotado, String base64, Double param4) {
        this.titulo = titulo;
        this.codigo = codigo;
        this.idComplemento = idComplemento;
        this.agotado = agotado;
        this.base64 = base64;
        this.param4 = param4;
    }

    // Getters
    public String getTitulo() {
        return titulo;
    }

    public Double getCodigo() {
        return codigo;
    }

    public Double getIdComplemento() { return idComplemento;}
    public Integer getAgotado() { return agotado;}
    public String getBase64() { return base64;}
    public Double getParam4() { return param4;}


}
