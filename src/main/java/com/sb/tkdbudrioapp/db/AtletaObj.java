/*
 * Holds one athlete record as a plain mutable object with an Integer ID and twenty-two String
 * fields. Each field has a getter that returns the stored value and a setter that stores the
 * argument as given, with no checks, conversion or defaults, so every field starts as null. Only
 * toString combines fields, joining six of them into one space-separated line.
 */
package com.sb.tkdbudrioapp.db;

public class AtletaObj {
	/**
	 * A boxed Integer rather than int, so an object whose ID was never set reports null instead of
	 * 0, and unboxing it in that state throws NullPointerException.
	 */
	private Integer ID;
	private String nome;
	/**
	 * Kept as free text; nothing here parses it or checks its format.
	 */
	private String datanasc;
	private String lavoro;
	private String via;
	private String citta;
	private String telcasa;
	private String cell;
	private String email;
	private String note;
	private String etichetta;
	private String tessera;
	private String categori;
	private String ultesam;
	private String curricul;
	private String descbrev;
	private String cintura;
	private String selezion;
	private String sesso;
	private String gruppo;
	private String sede;
	/**
	 * Stores a path as text only; no file is read or checked when it is set.
	 */
	private String pathfoto;
	private String stato;
	
	
	public String getStato() {
		return stato;
	}
	public void setStato(String stato) {
		this.stato = stato;
	}
	public Integer getID() {
		return ID;
	}
	public void setID(Integer iD) {
		ID = iD;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getDatanasc() {
		return datanasc;
	}
	public void setDatanasc(String datanasc) {
		this.datanasc = datanasc;
	}
	public String getLavoro() {
		return lavoro;
	}
	public void setLavoro(String lavoro) {
		this.lavoro = lavoro;
	}
	public String getVia() {
		return via;
	}
	public void setVia(String via) {
		this.via = via;
	}
	public String getCitta() {
		return citta;
	}
	public void setCitta(String citta) {
		this.citta = citta;
	}
	public String getTelcasa() {
		return telcasa;
	}
	public void setTelcasa(String telcasa) {
		this.telcasa = telcasa;
	}
	public String getCell() {
		return cell;
	}
	public void setCell(String cell) {
		this.cell = cell;
	}
	public String getEtichetta() {
		return etichetta;
	}
	public void setEtichetta(String etichetta) {
		this.etichetta = etichetta;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTessera() {
		return tessera;
	}
	public void setTessera(String tessera) {
		this.tessera = tessera;
	}
	public String getCategori() {
		return categori;
	}
	public void setCategori(String categori) {
		this.categori = categori;
	}
	public String getUltesam() {
		return ultesam;
	}
	public void setUltesam(String ultesam) {
		this.ultesam = ultesam;
	}
	public String getCurricul() {
		return curricul;
	}
	public void setCurricul(String curricul) {
		this.curricul = curricul;
	}
	public String getDescbrev() {
		return descbrev;
	}
	public void setDescbrev(String descbrev) {
		this.descbrev = descbrev;
	}
	public String getCintura() {
		return cintura;
	}
	public void setCintura(String cintura) {
		this.cintura = cintura;
	}
	public String getSelezion() {
		return selezion;
	}
	public void setSelezion(String selezion) {
		this.selezion = selezion;
	}	
	public String getSesso() {
		return sesso;
	}
	public void setSesso(String sesso) {
		this.sesso = sesso;
	}
	public String getGruppo() {
		return gruppo;
	}
	public void setGruppo(String gruppo) {
		this.gruppo = gruppo;
	}	
	
	public String getSede() {
		return sede;
	}
	public void setSede(String sede) {
		this.sede = sede;
	}	
	
	public String getPathfoto() {
		return pathfoto;
	}
	public void setPathfoto(String pathfoto) {
		this.pathfoto = pathfoto;
	}
	@Override
	public String toString() {  
	      // String concatenation prints unset fields as the word null, so an object with only ID 7
	      // and nome "A" set yields "7 A null null null null"; the other seventeen fields are left
	      // out.
	      return ID + " " + nome + " " + cintura + " " + tessera+ " " + stato+ " " + ultesam;  
	 }
}
